/*
 * Turns an emotion's numbered PNG frames into either a looping SafeAnimationDrawable or a single
 * BitmapDrawable, and delivers the result to a listener. The public entry schedules work on the
 * emotion handler, which sends out one getImageDrawable request per frame. Each request runs on
 * the icon handler and looks for the frame in the "center" unzip folder first; otherwise it
 * decodes the custom frame, crops it with compressEmotion and queues the crop to be written to the
 * center path. Decoded bitmaps go through HelloImageCacheCompat, keyed by file path, and static
 * folder fields are reused between requests for the same emotion id.
 */
package com.yy.huanju.emotion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.samples.drawable.SafeAnimationDrawable;
import com.yy.huanju.MyApplication;
import com.yy.huanju.commonModel.FileUtil;
import com.yy.huanju.image.HelloImageCacheCompat;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.module.emotion.EmotionInfo;
import com.yy.sdk.util.Daemon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 表情animationInfo to AnimationDrawable工具类
 */

public class EmotionToAnimationDrawable {

    private static final String TAG = "EmotionToAnimationDrawable";
    /**
     * Folder paths are remembered per emotion id, so the storage lookup repeats only when a
     * request for a different id arrives. They are read and written only inside getImageDrawable's
     * icon-handler tasks.
     */
    private static String sCurrentCustomEmoFolder;
    private static String sCurrentCenterEmoFolder;
    private static int sCurrentCustomEmoId;
    private static int sCurrentCenterEmoId;

    /**
     * 将表情 转换成图片
     */
    public static void emotionToDrawable(final EmotionInfo emotionInfo, final IEmotionToAnimationDrawableListener listener) {
        // A null listener returns before any work is scheduled, since every result would have
        // nowhere to go.
        if (listener == null) {
            return;
        }
        // postAtFrontOfQueue places this task ahead of anything already waiting on the emotion
        // handler, so the newest request starts first.
        Daemon.emotionHandler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // The frame count includes both ends: start 3 and end 6 give 4 frames. Only a
                // count above one builds an animation; a single frame, or an end below the start,
                // loads the iconImageIndex image instead.
                int indexCount = emotionInfo.animationIndexEnd - emotionInfo.animationIndexStart + 1;
                if (indexCount > 1) {
                    SafeAnimationDrawable animationDrawable = new SafeAnimationDrawable();
                    // setOneShot(false) makes the animation loop.
                    animationDrawable.setOneShot(false);
                    emotionToDrawable(emotionInfo, animationDrawable, listener);
                } else {
                    getImageDrawable(emotionInfo, emotionInfo.iconImageIndex, new IGetEmotionListener() {
                        @Override
                        public void onGetEmotionSuccess(BitmapDrawable result) {
                            listener.onEmotionToDrawable(result, true);
                        }

                        @Override
                        public void onGetEmotionFail() {
                            listener.onEmotionToDrawable(null, false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests every frame from start to end and assembles the animation once the last callback
     * arrives, whether each one succeeded or failed. Callbacks may come back in any order, but
     * SparseArray.valueAt walks keys in ascending order, so frames are added by index rather than
     * by arrival.
     */
    private static void emotionToDrawable(EmotionInfo emotionInfo,
                                          final SafeAnimationDrawable animationDrawable,
                                          final IEmotionToAnimationDrawableListener listener) {
        final int indexCount = emotionInfo.animationIndexEnd - emotionInfo.animationIndexStart + 1;
        // Each frame gets an equal, truncated share of the total duration: 1000 over 3 frames
        // gives 333 per frame.
        final int during = (int) (emotionInfo.animationDuration / indexCount);
        // A one-element array lets the anonymous callbacks increment a shared counter. Every
        // callback is invoked from an icon-handler task, so the increments happen on that thread.
        final int[] getImgCount = new int[]{0};
        final SparseArray<Drawable> succeedBitmaps = new SparseArray<>();
        for (int i = emotionInfo.animationIndexStart; i <= emotionInfo.animationIndexEnd; i++) {
            final int curI = i;
            getImageDrawable(emotionInfo, curI, new IGetEmotionListener() {
                @Override
                public void onGetEmotionSuccess(BitmapDrawable result) {
                    // A success with a null drawable still counts toward the total but adds no
                    // frame, which makes isFullSuccess false.
                    if (result != null) {
                        succeedBitmaps.put(curI, result);
                    }
                    getImgCount[0]++;
                    if (getImgCount[0] == indexCount) {
                        for (int j = 0; j < succeedBitmaps.size(); j++) {
                            animationDrawable.addFrame(succeedBitmaps.valueAt(j), during);
                        }
                        listener.onEmotionToDrawable(animationDrawable, succeedBitmaps.size() == indexCount);
                    }
                }

                @Override
                public void onGetEmotionFail() {
                    getImgCount[0]++;
                    if (getImgCount[0] == indexCount) {
                        // If no frame loaded at all, the empty animation is dropped and null is
                        // reported.
                        if (succeedBitmaps.size() > 0) {
                            for (int j = 0; j < succeedBitmaps.size(); j++) {
                                animationDrawable.addFrame(succeedBitmaps.valueAt(j), during);
                            }
                            listener.onEmotionToDrawable(animationDrawable, succeedBitmaps.size() == indexCount);
                        } else {
                            listener.onEmotionToDrawable(null, false);
                        }
                    }
                }
            });
        }
    }

    @Deprecated
    public static void getBimapFromFresco(final String filepath, final IGetEmotionListener iGetEmotionListener) {
        // Loads a local file through Fresco's decoded-image pipeline, requiring a full fetch and
        // disabling progressive rendering, so the subscriber sees one complete bitmap.
        final Uri uri = Uri.parse("file://" + filepath);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
        builder.setProgressiveRenderingEnabled(false);
        ImageRequest imageRequest = builder.build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, MyApplication.getContext());
        // CallerThreadExecutor runs these callbacks on whichever thread delivers the result, so
        // the listener is not moved to a particular thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // A recycled bitmap counts as a failure.
                // The pipeline releases its bitmap once this callback returns, so a copy is handed out.
                Bitmap copy = null;
                if (bitmap != null && !bitmap.isRecycled()) {
                    copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                }
                if (copy != null) {
                    iGetEmotionListener.onGetEmotionSuccess(new BitmapDrawable(copy));
                } else {
                    iGetEmotionListener.onGetEmotionFail();
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                iGetEmotionListener.onGetEmotionFail();
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Resolves one frame bitmap on the icon handler and reports through exactly one listener call
     * on every path. For enName smile, id 12 and index 3, the file looked for is smile_12_3.png.
     */
    public static void getImageDrawable(final EmotionInfo emotion, final int currentIndex, final IGetEmotionListener iGetEmotionListener) {
        Daemon.iconHandler().post(new Runnable() {
            @Override
            public void run() {
                // 先查找中心表情包里的图片，不存在时再使用自定义表情包
                if (emotion.id != sCurrentCenterEmoId) {
                    sCurrentCenterEmoId = emotion.id;
                    // The center folder key is the current version string with "center" appended;
                    // the folder name combines enName and id.
                    String centerEmotionPath = EmotionManager.getInstance().getCurrentVersion() + "center";
                    sCurrentCenterEmoFolder = StorageManager.getEmotionUnzipFolder(centerEmotionPath, emotion.enName + "_" + sCurrentCenterEmoId);
                }
                // The center path is built even when the file is absent, because the custom branch
                // writes its cropped frame there. That lets a later request for the same frame
                // take the center branch.
                String centerPicPath = sCurrentCenterEmoFolder + File.separator + emotion.enName + "_" + emotion.id + "_" + currentIndex + ".png";
                boolean isCenterEmo = FileUtil.isExist(centerPicPath);
                if (isCenterEmo) {
                    // A cache hit skips decoding; a freshly decoded bitmap is cached under the
                    // center path.
                    Bitmap b = HelloImageCacheCompat.getInstance().getCache(centerPicPath);
                    if (b == null) {
                        b = BitmapFactory.decodeFile(centerPicPath);
                        if (b == null) {
                            Log.w(TAG, "decodeFile return null, centerPicPath: " + centerPicPath);
                            Log.w(TAG, "bitmap decodeFile is failure!");
                            iGetEmotionListener.onGetEmotionFail();
                            return;
                        }
                        HelloImageCacheCompat.getInstance().putCache(centerPicPath, b);
                    }
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(b);
                    iGetEmotionListener.onGetEmotionSuccess(bitmapDrawable);
                    return;
                } else {
                    if (emotion.id != sCurrentCustomEmoId) {
                        sCurrentCustomEmoId = emotion.id;
                        String customEmotionPath = EmotionManager.getInstance().getCurrentVersion();
                        sCurrentCustomEmoFolder = StorageManager.getEmotionUnzipFolder(customEmotionPath, emotion.enName + "_" + sCurrentCustomEmoId);
                    }
                    String picPath = sCurrentCustomEmoFolder + File.separator + emotion.enName + "_" + emotion.id + "_" + currentIndex + ".png";
                    // The custom entry is cached under the custom path but holds the cropped
                    // bitmap, not the source.
                    Bitmap b = HelloImageCacheCompat.getInstance().getCache(picPath);
                    if (b == null) {
                        Bitmap srcBmp = BitmapFactory.decodeFile(picPath);
                        if (srcBmp == null) {
                            Log.w(TAG, "decodeFile return null, path: " + picPath);
                            Log.w(TAG, "srcBmp decodeFile is failure!");
                        }
                        // 裁剪后的图片保存到中心表情包路径
                        b = compressEmotion(srcBmp, centerPicPath);
                        HelloImageCacheCompat.getInstance().putCache(picPath, b);
                    }
                    if (b == null) {
                        iGetEmotionListener.onGetEmotionFail();
                    } else {
                        iGetEmotionListener.onGetEmotionSuccess(new BitmapDrawable(b));
                    }
                }
            }
        });
    }

    /**
     * Crops a square around the centre. removeBoxLen is 6% of the width; the box starts a quarter
     * of the width in, minus that margin, and spans half the width plus both margins. For width
     * 100: margin 6, x and y 19, side 62. Width drives both axes. Null input returns null without
     * saving anything. The source is recycled, so callers must not use it afterwards.
     */
    public static Bitmap compressEmotion(Bitmap bitmap, final String desSavePath) {
        if (bitmap == null) {
            return null;
        }
        final int removeBoxLen = Math.round(bitmap.getWidth() * 0.06F);
        final int x = bitmap.getWidth() / 4 - removeBoxLen;
        final int y = x;
        final int width = bitmap.getWidth() / 2 + removeBoxLen * 2;
        final int height = width;
        final Bitmap dest = Bitmap.createBitmap(bitmap, x, y, width, height);
        bitmap.recycle();
        // The PNG write is posted to the icon handler, so the cropped bitmap is returned before
        // the file exists. When called from an icon-handler task, the write runs after that task
        // finishes.
        Daemon.iconHandler().post(new Runnable() {
            @Override
            public void run() {
                OutputStream out = null;
                try {
                    out = new FileOutputStream(desSavePath);
                    // PNG is lossless, so the quality value of 100 has no effect.
                    dest.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return dest;
    }

    /**
     * Decodes the resource at full size; with inJustDecodeBounds false, pixel data is returned
     * rather than only the dimensions.
     */
    public static Drawable getLaoHuImageDrawable(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), resId, opt);
        Drawable drawable = new BitmapDrawable(b);
        return drawable;
    }

    /**
     * Builds the same custom-folder frame path as getImageDrawable, but looks up the folder each
     * time instead of using the cached static fields.
     */
    public static String getImageBitmapPath(EmotionInfo emotionInfo, int imgIndex) {
        String emotionPathKey = emotionInfo.enName + "_" + emotionInfo.id;
        return StorageManager.getEmotionUnzipFolder(EmotionManager.getInstance().getCurrentVersion(), emotionPathKey) + File.separator + emotionInfo.enName + "_" + emotionInfo.id + "_" + imgIndex + ".png";
    }

    /**
     * Per-frame callback; getImageDrawable invokes exactly one of these methods per request.
     */
    public interface IGetEmotionListener {
        void onGetEmotionSuccess(BitmapDrawable result);

        void onGetEmotionFail();
    }

    /**
     * isFullSuccess is true only when every requested frame loaded; a partial animation still
     * arrives, with the flag false.
     */
    public interface IEmotionToAnimationDrawableListener {
        void onEmotionToDrawable(Drawable animationDrawable, boolean isFullSuccess);
    }
}
