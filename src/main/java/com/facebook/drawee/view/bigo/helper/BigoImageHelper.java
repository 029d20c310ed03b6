/*
 * A contract for per-feature image helpers. Each helper reads XML attributes into a config
 * builder, says whether the request must wait for layout, and then applies the built config to a
 * Fresco request.
 */
package com.facebook.drawee.view.bigo.helper;

import android.content.res.TypedArray;

import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public interface BigoImageHelper {
    int UNSET = -1;

    boolean needsPreDraw(BigoImageConfig.BigoImageConfigBuilder builder);

    void applyToRequest(ImageRequestBuilder requestBuilder, BigoImageConfig config);

    void applyAttributes(BigoImageConfig.BigoImageConfigBuilder builder, TypedArray typedArray);
}
