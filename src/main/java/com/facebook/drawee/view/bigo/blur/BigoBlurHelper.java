/*
 * Reads blur attributes from a view's TypedArray into a blur settings builder kept on the image
 * config builder. Later, when a request is built, it attaches a blur postprocessor to the Fresco
 * request if the built config's blur setting is enabled. applyAttributes has to run before the
 * config is built, because applyToRequest only reads config.blurSetting and the request's source
 * URI.
 */
package com.facebook.drawee.view.bigo.blur;

import android.content.res.TypedArray;
import android.net.Uri;

import com.facebook.drawee.R;
import com.facebook.drawee.view.bigo.BigoImageUtils;
import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.helper.BigoImageHelper;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class BigoBlurHelper implements BigoImageHelper {
    private static final int MODE_FAST = 1;
    private static final int MODE_QUALITY = 2;
    private static final int MODE_FIT = 3;

    @Override
    public final void applyAttributes(BigoImageConfig.BigoImageConfigBuilder builder, TypedArray a) {
        if (builder == null || a == null) {
            return;
        }

        final BigoBlurSetting.Builder blurBuilder;

        // Check if blur has been initialized.
        if (builder.blurSettingBuilder != null) {
            blurBuilder = builder.blurSettingBuilder;
        } else {
            blurBuilder = BigoBlurSetting.newBuilder();
            // Storing the new builder on the config builder carries these values into the built
            // config, and lets a later call add to the same builder instead of starting over.
            builder.blurSettingBuilder = blurBuilder;
        }

        // Extract blur-related attributes
        final int blurRadius =
                a.getInt(R.styleable.BigoImageView_blurRadius, -1);
        final int blurMode =
                a.getInt(R.styleable.BigoImageView_blurMode, -1);
        final int scaleSize =
                a.getInt(R.styleable.BigoImageView_blurScale, -1);
        final int blurTargetWidth =
                a.getInt(R.styleable.BigoImageView_blurTargetX, -1);
        final int blurTargetHeight =
                a.getInt(R.styleable.BigoImageView_blurTargetY, -1);
        final int blurIterations =
                a.getInt(R.styleable.BigoImageView_blurIteration, -1);
        final int blurImgScale =
                a.getInt(R.styleable.BigoImageView_blurImageScale, -1);
        // Each integer attribute uses -1 to mean "not set", so an explicit -1 looks the same as a
        // missing attribute. The cache flag overrides the builder's default of true only when the
        // attribute is actually present.
        if (BigoImageUtils.hasAttributeValue(a, R.styleable.BigoImageView_blurEnableCache)) {
            blurBuilder.setEnableCache(a.getBoolean(R.styleable.BigoImageView_blurEnableCache, true));
        }
        // A radius, a recognised mode, a complete target size or an image scale each turn blur on.
        // Scale size and iterations alone only tune the blur and leave enable as it was.
        if (blurRadius != -1) {
            blurBuilder.setBlurRadius(blurRadius).setEnable(true);
        }
        // Mode values other than 1, 2 or 3 are ignored, so any mode set earlier stays in place.
        if (blurMode == MODE_FAST) {
            blurBuilder.setMode(BigoBlurSetting.BlurMode.FAST).setEnable(true);
        } else if (blurMode == MODE_QUALITY) {
            blurBuilder.setMode(BigoBlurSetting.BlurMode.QUALITY).setEnable(true);
        } else if (blurMode == MODE_FIT) {
            blurBuilder.setMode(BigoBlurSetting.BlurMode.FIT).setEnable(true);
        }
        if (scaleSize != -1) {
            blurBuilder.setScaleSize(scaleSize);
        }
        // The target size is applied only when both width and height are given; a lone width or
        // height is dropped.
        if (blurTargetWidth != -1 && blurTargetHeight != -1) {
            blurBuilder.setTargetWidth(blurTargetWidth).setTargetHeight(blurTargetHeight).setEnable(
                    true);
        }
        if (blurIterations != -1) {
            blurBuilder.setIterations(blurIterations);
        }
        if (blurImgScale != -1) {
            blurBuilder.setImageScale(blurImgScale).setEnable(true);
        }
    }

    @Override
    public final void applyToRequest(
            ImageRequestBuilder builder, BigoImageConfig config
    ) {
        if (builder == null || config == null) {
            return;
        }

        final Uri uri = builder.getSourceUri();
        if (uri == null) {
            return;
        }

        final BigoBlurSetting setting = config.blurSetting;
        // Besides enable, this needs a nonzero radius or image scale; for example, radius 0 with
        // image scale 0 adds no postprocessor even when blur is enabled.
        if (setting != null && setting.isEnable() && (setting.getBlurRadius() != 0 || setting.getImageScale() != 0)) {
            builder.setPostprocessor(new BigoBlurPostProcessor(uri, setting));
        }
    }

    @Override
    public final boolean needsPreDraw(BigoImageConfig.BigoImageConfigBuilder builder) {
        // Blur settings are fully known from attributes and do not depend on the view being
        // measured, so no pre-draw pass is requested.
        return false;
    }
}
