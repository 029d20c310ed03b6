/*
 * Filter group holding only a LuminanceEdgeFilter: the same edge pass as DualFilterGroup, without
 * the lookup step.
 */
package com.drarario.daily.logic.camera.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public final class SingleFilterGroup extends GPUImageFilterGroup
{
  public SingleFilterGroup()
  {
    addFilter(new LuminanceEdgeFilter());
  }
}
