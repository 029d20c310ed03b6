package com.drarario.daily.logic.camera.filter;

import jp.co.cyberagent.android.gpuimage.ac;

public final class SingleFilterGroup extends ac
{
  public SingleFilterGroup()
  {
    // Holds only a LuminanceEdgeFilter, while DualFilterGroup puts a LookupFilter before it.
    a(new LuminanceEdgeFilter());
  }
}
