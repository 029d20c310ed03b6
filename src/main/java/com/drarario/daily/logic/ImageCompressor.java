package com.drarario.daily.logic;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.drarario.daily.config.AppConfig;
import com.drarario.daily.util.Logger;
import com.yy.huanju.commonModel.BitmapUtil;
import com.zxy.tiny.b.f;
import com.zxy.tiny.b.g;
import com.zxy.tiny.c_2;
import com.zxy.tiny.common.TinyException;
import com.zxy.tiny.core.CompressEngine;
import com.zxy.tiny.core.h;
import com.zxy.tiny.core.n;

import java.io.File;
import java.util.ArrayList;

public class ImageCompressor {
    private static final String TAG = ImageCompressor.class.getSimpleName();

    private static volatile ImageCompressor instance = null;

    /**
     * Counters and results for the batch in progress, shared by every completion callback of that
     * batch.
     */
    private int processedCount;
    private String[] results;
    private boolean allSucceeded;

    /**
     * Default bitmap config, used when compress is passed a null config.
     */
    private Bitmap.Config config = Bitmap.Config.ARGB_4444;

    private ImageCompressor() {
    }

    public static ImageCompressor getInstance() {
        if (instance == null) {
            synchronized (ImageCompressor.class) {
                if (instance == null) {
                    instance = new ImageCompressor();
                }
            }
        }
        return instance;
    }

    public static void init(Application application) {
        // The debug flag is set before the null check, so it is stored even when init throws.
        c_2.a().b = AppConfig.DEBUG;
        if (application == null) {
            throw new TinyException.IllegalArgumentException("application can not be null!");
        }
        c_2.a().a = application;
    }

    /**
     * 根据路径判断文件是否为GIF动图
     */
    private static boolean isGif(String srcImgPath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // Bounds-only decoding reads just the header without allocating pixels. outMimeType stays
        // null for an unreadable file, which makes the result false.
        BitmapFactory.decodeFile(srcImgPath, opt);
        String outMimeType = opt.outMimeType;
        Logger.debug(TAG, "outMimeType: " + outMimeType);
        // For example, a file whose type is "image/gif" returns true.
        return !TextUtils.isEmpty(outMimeType) && outMimeType.contains("gif");
    }

    /**
     * 检测gif类型还原
     */
    private String[] recoverGifPaths(ArrayList<String> srcImagePaths, String[] compressedImagePaths) {
        // Any GIF keeps its source path whatever the engine produced for it, and the positions
        // match because results were filled by input index.
        for (int index = 0; index < srcImagePaths.size(); index++) {
            String imagePath = srcImagePaths.get(index);
            if (isGif(imagePath)) {
                compressedImagePaths[index] = imagePath;
                Logger.debug(TAG, "recoverGifMimeType: index = " + index + ", path = " + imagePath);
            }
        }
        return compressedImagePaths;
    }


    /**
     * 批量压缩图片，全部完成后通过回调返回输出路径
     */
    public final void compress(final ArrayList<String> srcImagePaths, Bitmap.Config config, final f onAsyncBack) {
        if (AppConfig.DEBUG) {
            for (String path : srcImagePaths) {
                Logger.debug(TAG, "ISGIF: " + isGif(path) + ", path = " + path);
            }
        }
        // An empty list starts no compression, so onAsyncBack is called at once with no paths.
        if (srcImagePaths.isEmpty()) {
            if (onAsyncBack != null) {
                onAsyncBack.a(true, new String[0]);
            }
            return;
        }
        final int count = srcImagePaths.size();
        // Resetting here begins a new batch on the shared singleton state.
        processedCount = 0;
        allSucceeded = true;
        results = new String[count];

        final File files[] = new File[srcImagePaths.size()];
        int i = 0;
        for (String imagePath : srcImagePaths) {
            // Media-store URIs cannot be opened as file paths, so they are first copied to a
            // temporary photo file.
            if (imagePath.startsWith("content://media/")) {
                String fileName = BitmapUtil.copyToTempPhotoFile(Uri.parse(imagePath));
                files[i] = new File(fileName);
            } else {
                files[i] = new File(imagePath);
            }
            i++;
        }


        int index = 0;
        for (index = 0; index < count; index++) {
            final File file = files[index];
            final int position = index;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            int outHeight = opts.outHeight;
            int outWidth = opts.outWidth;
            // For example, an image 1000 pixels wide keeps its size and one 1920 wide is scaled
            // down to the 1280 maximum. An unreadable file reports a width of -1, so it also
            // counts as keep.
            boolean keep = outWidth < 1280;

            Logger.debug(TAG, "keep = " + keep + ", " + outWidth + " * " + outHeight);

            c_2.c_3 cwConfig = new c_2.c_3();
            cwConfig.b = config != null ? config : this.config;
            cwConfig.c = 1280;     // 最大宽度
            cwConfig.f = keep;      // 已经满足宽度下，是否保持原图大小
            cwConfig.e = 85;    // 压缩图片质量
            cwConfig.g = 3 * 1024f;    // 压缩最大值

            CompressEngine engine = c_2.a().a(file);
            n compressor = new n();
            compressor.b = engine.b;
            compressor.a = engine.a;
            cwConfig.b = h.a(cwConfig.b);
            compressor.c = cwConfig;
            // Exceptions from onCompressed are caught and printed, so they never propagate into
            // the engine's callback.
            compressor.a((com.zxy.tiny.b.c_2) new g() {
                        @Override
                        public void a(boolean isSuccess, String outPath, Throwable t) {
                            try {
                                onCompressed(count, position, srcImagePaths, isSuccess, outPath, t, onAsyncBack);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    private void onCompressed(int count, int index, ArrayList<String> srcImagePaths, boolean isSuccess, String outPath, Throwable t, final f onAsyncBack) {
        // The counter is taken by completion, not by index, so images may finish in any order.
        processedCount++;
        allSucceeded = allSucceeded && isSuccess;

        // A missing or empty output path is stored as "" so the array passed back holds no nulls.
        results[index] = TextUtils.isEmpty(outPath) ? "" : outPath;

        // Fires only on the last completion. For example, with 3 images it fires on the third
        // call, whichever index that is. The reported success is true only if every call
        // succeeded.
        if (count == processedCount && count == results.length) {
            if (onAsyncBack != null) {
                results = recoverGifPaths(srcImagePaths, results);
                onAsyncBack.a(allSucceeded, results);
                // 本次批量任务，如果是这样处理，需要注意，上次任务的并发执行
                processedCount = 0;
                results = null;
            }
        }
    }

}
