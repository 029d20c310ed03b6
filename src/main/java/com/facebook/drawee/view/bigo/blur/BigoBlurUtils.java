/*
 * Turns a source bitmap into a blurred, usually smaller copy. blur picks a downsampling factor
 * from the setting's mode, draws the source scaled into a new bitmap from the pipeline's bitmap
 * factory, and then runs the native iterative box blur on it unless the chosen strategy says to
 * skip it. The radius passed to the native call is the larger of the fixed blur radius and a
 * fraction of the smaller side.
 */
package com.facebook.drawee.view.bigo.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.view.bigo.BigoBlurStrategyFactory;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;

/**
 * Utils to help blur an image.
 */
public class BigoBlurUtils {
    private static final String TAG = "BigoBlurUtils";

    /**
     * Blur original bitmap with the setting.
     *
     * @param sourceBitmap the original bitmap.
     * @param setting      the blur setting.
     */
    private static CloseableReference<Bitmap> blurWithDefaultFactory(
            Bitmap sourceBitmap, BigoBlurSetting setting
    ) {
        return blur(
                sourceBitmap,
                setting,
                ImagePipelineFactory.getInstance().getPlatformBitmapFactory(),
                null
        );
    }

    public static CloseableReference<Bitmap> blur(
            Bitmap sourceBitmap,
            BigoBlurSetting setting,
            PlatformBitmapFactory platformBitmapFactory,
            Paint paint
    ) {
        // Any missing input makes blur return null, so the pipeline gets no processed bitmap.
        if (sourceBitmap == null || setting == null || platformBitmapFactory == null) {
            return null;
        }

        // Mode 2 (quality) keeps full size, mode 3 (fit) derives the factor from the target size,
        // and fast or unset modes divide by the scale size. For example, a 1200 by 800 source with
        // scale size 4 gives a 300 by 200 bitmap.
        int sampleSize = setting.getScaleSize();
        switch (setting.getMode()) {
            case 2:
                sampleSize = 1;
                break;
            case 3:
                sampleSize = computeSampleSize(sourceBitmap, setting);
                break;
            default:
                break;
        }

        final CloseableReference<Bitmap> targetBitmapRef =
                platformBitmapFactory.createBitmap(
                        sourceBitmap.getWidth() / sampleSize,
                        sourceBitmap.getHeight() / sampleSize,
                        Bitmap.Config.ARGB_8888
                );
        try {
            final Bitmap targetBitmap = targetBitmapRef.get();
            final Paint usingPaint = paint == null ? new Paint() : paint;
            final Canvas canvas = new Canvas(targetBitmap);

            // Draw bitmap.
            canvas.drawBitmap(
                    sourceBitmap,
                    null,
                    new Rect(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight()),
                    usingPaint
            );
            // A strategy on the setting takes precedence over the global one, and with no strategy
            // at all the native blur runs. When the native blur is skipped, the result is only the
            // downscaled copy.
            final BigoBlurStrategy strategy;
            if (setting.strategy != null) {
                strategy = setting.strategy;
            } else {
                // Fall back to the globally configured strategy.
                final BigoBlurStrategyFactory strategyFactory = BigoBlurStrategyFactory.getInstance();
                strategy = strategyFactory.getBlurStrategy();
            }
            final boolean usingJni = strategy == null || !strategy.shouldSkipJni();

            // Using jni to blur.
            if (usingJni) {
                blurWithJni(targetBitmap, setting);
            }
            // Cloning gives the caller its own reference while the finally block closes the local
            // one, so the bitmap lives exactly as long as the caller's reference.
            return CloseableReference.cloneOrNull(targetBitmapRef);

        } finally {
            CloseableReference.closeSafely(targetBitmapRef);
        }
    }

    /**
     * Blur original bitmap with jni implement.
     */
    private static void blurWithJni(
            Bitmap targetBitmap,
            BigoBlurSetting setting
    ) {
        if (targetBitmap == null || setting == null) {
            return;
        }

        int finalRadius = 0;

        // Example: a 300 by 200 bitmap with image scale 10 gives 200 / 10 = 20, which beats the
        // default radius of 6. With image scale 0, the fixed radius is used.
        if (setting.getImageScale() > 0) {
            final int width = targetBitmap.getWidth();
            final int height = targetBitmap.getHeight();

            final int dimension = Math.min(width, height);

            finalRadius = dimension / setting.getImageScale();
        }

        final int it = setting.getIterations();
        final int scale = setting.getScaleSize();
        final int radius = Math.max(finalRadius, setting.getBlurRadius());

        FLog.d(TAG, "usingJni it:%d, radius:%d, scale:%d, mode:%s",
                it, radius, scale, setting.getModeName());

        // The radius is raised to at least 1 before the native call; the scale size read above is
        // only logged.
        NativeBlurFilter.iterativeBoxBlur(targetBitmap, it, Math.max(1, radius));
    }

    /**
     * Draws the source bitmap scaled into the target bitmap.
     */
    private static void drawInto(
            Bitmap sourceBitmap,
            Bitmap targetBitmap,
            Paint paint
    ) {
        // Use the default paint if no paint provided.
        final Paint usingPaint = paint == null ? new Paint() : paint;

        final Canvas canvas = new Canvas(targetBitmap);

        // Scale the original bitmap into the target bitmap.
        canvas.drawBitmap(
                sourceBitmap,
                null,
                new Rect(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight()),
                usingPaint
        );
    }

    /**
     * Largest divisor that keeps both sides above the target size; at least 1.
     */
    private static int computeSampleSize(
            Bitmap bitmap,
            BigoBlurSetting setting
    ) {
        // Example: a 1000 wide source against a 400 target stops the loop at 3, since 333 is not
        // above 400, then steps back to 2, giving 500. A source already at or below the target
        // ends at 0 and returns 1. Both sides must exceed their targets for the factor to grow.
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        final int targetWidth = setting.getTargetWidth();
        final int targetHeight = setting.getTargetHeight();

        int scaleSize = 1;

        while (width / scaleSize > targetWidth && height / scaleSize > targetHeight) {
            scaleSize++;
        }
        scaleSize--;

        return scaleSize == 0 ? 1 : scaleSize;
    }
}
