/*
 * Applies a colour lookup table from a drawable to the image, wrapped as a one-filter GPUImage
 * group.
 */
package com.drarario.daily.logic.camera.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drarario.daily.AppContextHolder;
import com.drarario.xiaozu.R;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public final class LookupFilter extends GPUImageFilterGroup {

    public LookupFilter() {
        super();
        GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
        // The table bitmap is decoded on every construction, so AppContextHolder.appContext must
        // be set before any instance is made.
        Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.appContext.getResources(), R.drawable.lookup_xinhaicheng);
        lookupFilter.setBitmap(bitmap);
        addFilter(lookupFilter);
    }
}
