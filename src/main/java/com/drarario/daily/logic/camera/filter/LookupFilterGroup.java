package com.drarario.daily.logic.camera.filter;

import android.graphics.BitmapFactory;

import com.drarario.daily.AppContextHolder;

import jp.co.cyberagent.android.gpuimage.ac;
import jp.co.cyberagent.android.gpuimage.ar;

public final class LookupFilterGroup extends ac
{
  public LookupFilterGroup(int resId)
  {
    ar filter = new ar();
    // Decodes on the calling thread through the app-wide context. decodeResource yields null when
    // resId can't be decoded as an image.
    filter.a(BitmapFactory.decodeResource(AppContextHolder.appContext.getResources(), resId));
    a(filter);
  }
}
