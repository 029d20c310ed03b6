/*
 * Fresco postprocessor that blurs each decoded bitmap by passing it to BigoBlurUtils.blur with the
 * stored setting. It also supplies a cache key built from the source URI and the setting, so a
 * blurred result can be reused.
 */
package com.facebook.drawee.view.bigo.blur;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class BigoBlurPostProcessor extends BasePostprocessor {
    private static final String TAG = "BigoBlurPostProcessor";
    private final Paint paint;
    private final BigoBlurSetting setting;
    private final Uri uri;

    public BigoBlurPostProcessor(Uri uri, BigoBlurSetting setting) {
        Preconditions.checkNotNull(uri);
        Preconditions.checkNotNull(setting);

        this.setting = setting;
        this.uri = uri;
        // One Paint is created per instance and reused on every process call.
        paint = new Paint();
    }

    @Override
    public final CloseableReference<Bitmap> process(
            Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory
    ) {
        return BigoBlurUtils.blur(
                sourceBitmap,
                setting,
                bitmapFactory,
                paint
        );
    }

    @Override
    public final CacheKey getPostprocessorCacheKey() {
        // Returning null when caching is off leaves the blurred result out of the pipeline's
        // cache.
        if (setting.isEnableCache()) {
            return new BigoBlurCacheKey(uri, setting);
        }
        return null;
    }

    @Override
    public final String getName() {
        return TAG;
    }
}
