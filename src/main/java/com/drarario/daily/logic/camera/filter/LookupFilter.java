package com.drarario.daily.logic.camera.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drarario.daily.AppContextHolder;
import com.drarario.xiaozu.R;

import jp.co.cyberagent.android.gpuimage.ac;
import jp.co.cyberagent.android.gpuimage.ar;

public final class LookupFilter extends ac {

    public LookupFilter() {
        super();
        ar lookupFilter = new ar();
        // Each construction decodes the lookup drawable again from resources.
        Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.appContext.getResources(), R.drawable.lookup_xinhaicheng);
        lookupFilter.a(bitmap);
        a(lookupFilter);
    }
}
