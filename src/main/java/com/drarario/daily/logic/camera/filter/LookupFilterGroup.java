/*
 * Wraps one GPUImageLookupFilter in a filter group, with the given drawable resource as its lookup
 * image. The bitmap is decoded once, in the constructor, through the application context held by
 * AppContextHolder.
 */
package com.drarario.daily.logic.camera.filter;

import android.graphics.BitmapFactory;

import com.drarario.daily.AppContextHolder;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public final class LookupFilterGroup extends GPUImageFilterGroup
{
  public LookupFilterGroup(int resId)
  {
    GPUImageLookupFilter filter = new GPUImageLookupFilter();
    filter.setBitmap(BitmapFactory.decodeResource(AppContextHolder.appContext.getResources(), resId));
    addFilter(filter);
  }
}
