/*
 * Static helpers that change a BigoImageView's shared config builder (priority, blur, resize, WebP
 * parsing), then either load a URI into the view or build a pipeline request from it. Each setter
 * creates any missing sub-builder and writes it back onto the config builder, so a later build of
 * that config sees the change. Request building ends in buildRequest, which hands off to the
 * view's shareBigoImageRequestBuilder so the view's helpers decorate the request. The config is
 * read when the view submits or a request is built, so settings must be changed before that point
 * to take effect.
 */
package com.facebook.drawee.view.bigo;

import android.content.res.TypedArray;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.bigo.blur.BigoBlurSetting;
import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.resize.BigoResizeSetting;
import com.facebook.drawee.view.bigo.webp.BigoWebPParseSetting;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * many util methods for image
 */

public class BigoImageUtils {
    private static void setUrl(final BigoImageView view,
                                     final String url) {
        if (view == null) {
            return;
        }
        // A null url becomes a null Uri, which the view turns into a controller with no image.
        view.setImageURI(UriUtil.parseUriOrNull(url));
    }

    private static void setUrlWithValue(final BigoImageView view,
                                              final String url,
                                              final int value) {
        if (view == null) {
            return;
        }
        BigoImageConfig.BigoImageConfigBuilder configBuilder = view.getConfigBuilder();;
        if (configBuilder != null) {
            // Priority is written before loading because the view builds its config at submit
            // time; there setupPlaceHolder reads it, and UNSET (-1) skips the placeholder.
            configBuilder.priority = value;
        }
        view.setImageURI(UriUtil.parseUriOrNull(url));
    }

    private static void setUri(final BigoImageView view,
                                     final Uri uri) {
        if (view == null) {
            return;
        }
        view.setImageURI(uri);
    }

    private static void setUriWithValue(final BigoImageView view,
                                              final Uri uri,
                                              final int value) {
        if (view == null) {
            return;
        }
        BigoImageConfig.BigoImageConfigBuilder configBuilder = view.getConfigBuilder();;
        if (configBuilder != null) {
            // Same ordering as setUrlWithValue: priority must be in the builder before setImageURI
            // may submit.
            configBuilder.priority = value;
        }
        view.setImageURI(uri);
    }

    private static void setBlurEnabled(final BigoImageView view,
                                             final boolean isBlurring) {
        if (view == null) {
            return;
        }
        BigoImageConfig.BigoImageConfigBuilder configBuilder = view.getConfigBuilder();
        if (configBuilder == null) {
            return;
        }
        BigoBlurSetting.Builder blurBuilder = configBuilder.blurSettingBuilder;
        // A missing blur builder is created here and stored below, so the flag is kept even when
        // no blur settings existed.
        if (blurBuilder == null) {
            blurBuilder = BigoBlurSetting.newBuilder();
        }
        blurBuilder.enable = isBlurring;
        configBuilder.blurSettingBuilder = blurBuilder;
    }

    private static ImageRequestBuilder buildRequestForResource(final BigoImageView view,
                                                                                       final int resId) {
        if (view == null) {
            return null;
        }
        // The config is built now, so this request reflects the view's settings at this moment
        // only.
        return buildRequest(view, UriUtil.getUriForResourceId(resId), view.getConfigBuilder().build());
    }

    private static ImageRequestBuilder buildRequestForUrl(final BigoImageView view,
                                                                                 final String url) {
        if (view == null) {
            return null;
        }
        return buildRequest(view, UriUtil.parseUriOrNull(url),view.getConfigBuilder().build());
    }

    private static ImageRequestBuilder buildRequestForUri(final BigoImageView view,
                                                                                 final Uri uri) {
        if (view == null) {
            return null;
        }
        return buildRequest(view, uri, view.getConfigBuilder().build());
    }

    private static ImageRequestBuilder buildRequest(final BigoImageView view,
                                                                 final Uri uri,
                                                                 final BigoImageConfig imageConfig) {
        if (view == null) {
            return null;
        }
        // The view creates a fresh request builder and runs each of its helpers on it; the result
        // is returned unbuilt so callers can still adjust it.
        return view.shareBigoImageRequestBuilder(uri, imageConfig);
    }

    private static void resetResize(final BigoImageView view) {
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so a reset stores width and height 0 unchanged,
        // with the reset flag set.
        applyResize(view, 0, 0, 0, true);
    }

    private static void setResize(final BigoImageView view,
                                              final int w, final int h, final int unit) {
        applyResize(view, w, h, unit, false);
    }

    private static void setResizeSize(final BigoImageView view,
                                            final int w, final int h) {
        // Passing unit 0 (COMPLEX_UNIT_PX) means w and h are already pixels and are stored as
        // given.
        applyResize(view, w, h, 0, false);
    }

    private static void applyResize(final BigoImageView view,
                                    final int w, final int h, final int unit, final boolean reset) {
        if (view == null) {
            return;
        }
        BigoImageConfig.BigoImageConfigBuilder configBuilder = view.getConfigBuilder();
        if (configBuilder == null) {
            return;
        }
        BigoResizeSetting.Builder resizeBuilder = configBuilder.resizeSettingBuilder;
        if ( resizeBuilder == null) {
            resizeBuilder = BigoResizeSetting.newBuilder();
        }
        // Resize is switched on for every call, including a reset, which differs only by the reset
        // flag and zero size.
        resizeBuilder.enabled = true;
        resizeBuilder.reset = reset;
        if (unit == TypedValue.COMPLEX_UNIT_PX) {
            resizeBuilder.width = w;
            resizeBuilder.height = h;
        } else {
            // Other units are converted with the view's display metrics and truncated to int; for
            // example 33 dp at density 1.5 gives 49.5, stored as 49.
            DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
            resizeBuilder.width = (int) TypedValue.applyDimension(unit, w, displayMetrics);
            resizeBuilder.height = (int) TypedValue.applyDimension(unit, h, displayMetrics);
        }
        configBuilder.resizeSettingBuilder = resizeBuilder;
    }

    private static void setWebPParse(final BigoImageView view,
                                    final boolean isWebPParsing) {
        if (view == null) {
            return;
        }
        BigoImageConfig.BigoImageConfigBuilder configBuilder = view.getConfigBuilder();
        if (configBuilder == null) {
            return;
        }
        BigoWebPParseSetting.Builder webPParseBuilder = configBuilder.webPParseSettingBuilder;
        if (webPParseBuilder == null) {
            webPParseBuilder = BigoWebPParseSetting.newBuilder();
        }
        // Only the increaseEnabled flag is touched; any other WebP settings already on the builder
        // stay as they were.
        webPParseBuilder.increaseEnabled = isWebPParsing;
        configBuilder.webPParseSettingBuilder = webPParseBuilder;
    }

    /**
     * Any exception, such as one from a null or already recycled array or a bad index, is logged
     * and reported as no value.
     */
    public static boolean hasAttributeValue(TypedArray typedArray, int index) {
        try {
            return typedArray.hasValue(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
