package com.drarario.daily.logic.camera.filter;

import jp.co.cyberagent.android.gpuimage.ac;

public final class DualFilterGroup extends ac
{
  public DualFilterGroup()
  {
    // The order of these two calls is the order in which the filters are added.
    a(new LookupFilter());
    a(new LuminanceEdgeFilter());
  }
}
