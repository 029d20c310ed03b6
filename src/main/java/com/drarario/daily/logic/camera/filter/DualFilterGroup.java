/*
 * Builds a GPUImage filter group that runs a LookupFilter, then a LuminanceEdgeFilter, in that
 * order.
 */
package com.drarario.daily.logic.camera.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public final class DualFilterGroup extends GPUImageFilterGroup
{
  public DualFilterGroup()
  {
    addFilter(new LookupFilter());
    addFilter(new LuminanceEdgeFilter());
  }
}
