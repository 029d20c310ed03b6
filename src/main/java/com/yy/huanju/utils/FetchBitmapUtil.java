/*
 * Loads an image by url through ImageHelper.fetchImage and gives the listener a mutable copy of
 * the decoded bitmap, or null when the url is empty, loading fails, the bitmap is unusable or the
 * copy fails. Every result goes through onGetBitmap, which hands the listener call to
 * RunUtils.post instead of calling it directly.
 */
package com.yy.huanju.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.yy.huanju.image.ImageHelper;

import sg.bigo.common.RunUtils;
import sg.bigo.log.Logger;

public class FetchBitmapUtil {

    private static final String TAG = FetchBitmapUtil.class.getSimpleName();

    /**
     * Receives the copied bitmap or null; a null listener is tolerated and simply receives
     * nothing.
     */
    public interface IGetPaintedBitmapListener {
        void onGetBitmap(Bitmap image);
    }

    /**
     * 异步获取网络图片
     */
    public static void fetchBitmap(final String url, int width, int height, final IGetPaintedBitmapListener listener) {
        // An empty url still reports back with null, so a caller waiting on the listener always
        // gets an answer.
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "getDrawBitmap: url is null.");
            onGetBitmap(listener, null);
            return;
        }
        ImageHelper.fetchImage(url, width, height, new BaseBitmapDataSubscriber() {
            @Override
            public final void onNewResultImpl(Bitmap bitmap) {
                // A recycled bitmap cannot be read, so it is reported as null rather than copied.
                if (bitmap == null || bitmap.isRecycled()) {
                    onGetBitmap(listener, null);
                } else {
                    Bitmap.Config config = bitmap.getConfig();
                    // Bitmap.copy needs a config; when the source reports none, ARGB_8888 is used
                    // instead.
                    if (config == null) {
                        config = Bitmap.Config.ARGB_8888;
                        Logger.info(TAG, "the config of bitmap is null, use default config ARGB_8888. url = " + url);
                    }
                    // The pipeline's bitmap is only valid inside this callback, so the listener
                    // gets its own mutable copy.
                    Bitmap copy = bitmap.copy(config, true);
                    if (copy == null) {
                        onGetBitmap(listener, null);
                    } else {
                        onGetBitmap(listener, copy);
                    }
                }
            }

            @Override
            public final void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                onGetBitmap(listener, null);
            }
        });
    }

    /**
     * A null listener is skipped; otherwise the bitmap is captured and delivered later through
     * RunUtils.post.
     */
    private static void onGetBitmap(final IGetPaintedBitmapListener listener, final Bitmap bitmap) {
        if (listener != null) {
            RunUtils.post(() -> listener.onGetBitmap(bitmap));
        }
    }
}
