/*
 * Builds the Fresco image pipeline configuration once and caches it in a static field.
 * getImagePipelineConfig sets a network fetcher and custom thread pools. It then tries to apply
 * memory and disk cache limits from ConfigConstants, progressive JPEG decoding, and a JPEG decoder
 * that produces RGB_565 bitmaps through decodeStaticBitmap. Finally it enables downsampling,
 * attaches the memory trim registry and builds. FrescoLoggingDelegate sends Fresco log calls to
 * the app Log with a tag prefix, and MemoryCacheParamsSupplier hands fixed cache limits to the
 * builder.
 */
package com.facebook.samples.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpPropertyNetworkFetcher;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.yy.huanju.util.Log;
import com.yy.sdk.http.HttpManager;
import com.yy.sdk.util.YYDebug;

/**
 * 用于初始化 Fresco ，不会重复设置 config
 */

public class ImagePipelineConfigFactory {
    /**
     * This is built on the first getImagePipelineConfig call and returned unchanged afterwards.
     */
    private static ImagePipelineConfig sImagePipelineConfig;

    private static final String DISK_CACHE_NAME = "fresco_cache";
    private static final String SMALL_DISK_CACHE_NAME = "fresco_cache_small";
    private static final boolean LOG_ENABLED = false;
    private static final String LOG_TAG_PREFIX = "fresco-";
    private static final String TAG = ImagePipelineConfigFactory.class.getSimpleName();

    /**
     * Only the first call builds a config. Later calls return the cached one and ignore their
     * context and memoryManager arguments.
     */
    public static ImagePipelineConfig getImagePipelineConfig(Context context, MemoryTrimmableRegistry memoryManager) {
        if (sImagePipelineConfig == null) {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
            // These two settings come before the try block, so the network fetcher and the
            // DraraRioExecutorSupplier pools are used even if a cache or decoder setting throws.
            builder.setNetworkFetcher(new OkHttpPropertyNetworkFetcher(HttpManager.getInstance().getFrescoHttpClient()));
            builder.setExecutorSupplier(new DraraRioExecutorSupplier());
            // on failure, the settings not applied yet keep their defaults
            try {
                // Both branches limit the bitmap cache by bytes. Below API 21 it also holds at
                // most 300 entries, while from API 21 the entry count is effectively unbounded.
                if (Build.VERSION.SDK_INT >= 21) { // >= Android L
                    MemoryCacheParams memoryCacheParams = new MemoryCacheParams(ConfigConstants.MEMORY_CACHE_SIZE,
                            Integer.MAX_VALUE,
                            ConfigConstants.SMALL_MEMORY_CACHE_SIZE,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE);
                    // The supplier returns this same params object each time the cache asks for
                    // its limits.
                    builder.setBitmapMemoryCacheParamsSupplier(Preconditions.checkNotNull(new MemoryCacheParamsSupplier(memoryCacheParams)));
                } else { // < Android L
                    MemoryCacheParams memoryCacheParams = new MemoryCacheParams(ConfigConstants.MEMORY_CACHE_SIZE,
                            300,
                            ConfigConstants.SMALL_MEMORY_CACHE_SIZE,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE);
                    builder.setBitmapMemoryCacheParamsSupplier(Preconditions.checkNotNull(new MemoryCacheParamsSupplier(memoryCacheParams)));
                }

                // Both disk caches use separate named directories under the app's external cache
                // directory: 50 MiB for main images and 10 MiB for small ones.
                DiskCacheConfig.Builder diskCacheBuilder = DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(context.getExternalCacheDir());
                diskCacheBuilder.setBaseDirectoryName(DISK_CACHE_NAME); // name
                diskCacheBuilder.setMaxCacheSize(ConfigConstants.DISK_CACHE_SIZE); // total of default size
                builder.setMainDiskCacheConfig(diskCacheBuilder.build());
                DiskCacheConfig.Builder smallDiskCacheBuilder = DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(context.getExternalCacheDir());
                smallDiskCacheBuilder.setBaseDirectoryName(SMALL_DISK_CACHE_NAME); // name
                smallDiskCacheBuilder.setMaxCacheSize(ConfigConstants.SMALL_DISK_CACHE_SIZE); // total of default size
                builder.setSmallImageDiskCacheConfig(smallDiskCacheBuilder.build());

                builder.setProgressiveJpegConfig(new SimpleProgressiveJpegConfig());

                // Registers decodeStaticBitmap for DefaultImageFormats.JPEG, so images of that format
                // ignore the passed options and decode as RGB_565.
                builder.setImageDecoderConfig(ImageDecoderConfig.newBuilder().
                        overrideDecoder(DefaultImageFormats.JPEG, (encodedImage, length, qualityInfo, options) ->
                                decodeStaticBitmap(encodedImage, length, qualityInfo, options)).
                        build());
            } catch (Exception e) {
            }

            // These steps come after the try block, so downsampling, the memory trim registry and
            // the RGB_565 bitmap format are applied even when an earlier setting threw. build then
            // caches a config from the first call.
            builder.setDownsampleEnabled(true);
            checkReleaseVersion();
            // set memory manager
            builder.setMemoryTrimmableRegistry(memoryManager);

            // RGB_565 uses 2 bytes per pixel and has no alpha channel. A 1000x1000 bitmap takes
            // about 2 MB, compared with 4 MB in ARGB_8888.
            builder.setBitmapsConfig(Bitmap.Config.RGB_565);
            sImagePipelineConfig = builder.build();
        }
        return sImagePipelineConfig;
    }

    private static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21; // Lollipop
    }

    /**
     * Applies to the given builder the same memory cache, disk cache, progressive JPEG and JPEG
     * decoder settings as the try block in getImagePipelineConfig. It sets nothing else and lets
     * exceptions propagate.
     */
    private static void configureBuilder(ImagePipelineConfig.Builder builder, Context context) {
        MemoryCacheParams params;
        if (isAtLeastLollipop()) {
            params = new MemoryCacheParams(
                    ConfigConstants.MEMORY_CACHE_SIZE, // Max total size of elements in the cache
                    Integer.MAX_VALUE, // Max entries in the cache
                    ConfigConstants.SMALL_MEMORY_CACHE_SIZE, // Max total size of elements in eviction queue
                    Integer.MAX_VALUE, // Max length of eviction queue
                    Integer.MAX_VALUE); // Max cache entry size
        } else {
            params = new MemoryCacheParams(
                    ConfigConstants.MEMORY_CACHE_SIZE, // Max total size of elements in the cache
                    300, // Max entries in the cache
                    ConfigConstants.SMALL_MEMORY_CACHE_SIZE, // Max total size of elements in eviction queue
                    Integer.MAX_VALUE, // Max length of eviction queue
                    Integer.MAX_VALUE); // Max cache entry size
        }
        // The remaining settings go through the builder returned by this setter.
        ImagePipelineConfig.Builder configBuilder = builder.setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier(params));
        DiskCacheConfig.Builder diskCacheBuilder = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getExternalCacheDir());
        diskCacheBuilder.setBaseDirectoryName(DISK_CACHE_NAME); // name
        diskCacheBuilder.setMaxCacheSize(ConfigConstants.DISK_CACHE_SIZE); // total of default size
        configBuilder.setMainDiskCacheConfig(diskCacheBuilder.build());
        DiskCacheConfig.Builder smallDiskCacheBuilder = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getExternalCacheDir());
        smallDiskCacheBuilder.setBaseDirectoryName(SMALL_DISK_CACHE_NAME); // name
        smallDiskCacheBuilder.setMaxCacheSize(ConfigConstants.SMALL_DISK_CACHE_SIZE); // total of default size
        configBuilder.setSmallImageDiskCacheConfig(smallDiskCacheBuilder.build());
        configBuilder.setProgressiveJpegConfig(new SimpleProgressiveJpegConfig());
        configBuilder.setImageDecoderConfig(ImageDecoderConfig.newBuilder().
                overrideDecoder(DefaultImageFormats.JPEG, (encodedImage, length, qualityInfo, options) ->
                        decodeStaticBitmap(encodedImage, length, qualityInfo, options))
                .build());
    }
    /**
     * Decodes through the platform decoder of Fresco's global pipeline factory, so Fresco must
     * already be initialized when a JPEG is decoded. The options argument is ignored: the bitmap
     * is always RGB_565, and length is passed on to the decoder.
     */
    private static CloseableImage decodeStaticBitmap(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        CloseableReference<Bitmap> bitmapRef = Fresco.getImagePipelineFactory().getPlatformDecoder().decodeJPEGFromEncodedImage(encodedImage,
                Bitmap.Config.RGB_565,
                null,
                length);
        try {
            // Rotation angle and EXIF orientation are copied from the encoded image, so the result
            // keeps the orientation the file records.
            return new CloseableStaticBitmap(
                    bitmapRef,
                    qualityInfo,
                    encodedImage.getRotationAngle(),
                    encodedImage.getExifOrientation());
        } finally {
            // Closes this method's reference in every case, including when the constructor throws.
            bitmapRef.close();
        }
    }

    private static void checkReleaseVersion() {
        boolean isRelease = YYDebug.RELEASE_VERSION;
    }

    /**
     * Sets only downsampling. getImagePipelineConfig calls the builder setter directly instead of
     * this helper.
     */
    private static void setDownsampleEnabled(ImagePipelineConfig.Builder builder) {
        // 使 fresco 支持图片缩小解码
        builder.setDownsampleEnabled(true);
    }

    /**
     * Returns one fixed MemoryCacheParams instance on every get, so the bitmap cache limits never
     * change after the config is built.
     */
    static final class MemoryCacheParamsSupplier
      implements Supplier<MemoryCacheParams>
    {
      final MemoryCacheParams params;

      MemoryCacheParamsSupplier(MemoryCacheParams params)
      {
        this.params = params;
      }

      @Override
      public final MemoryCacheParams get()
      {
        return this.params;
      }
    }

    /**
     * 打印 Fresco 的日志
     */
    static final class FrescoLoggingDelegate
            implements LoggingDelegate {
        /**
         * i logs at info, w at warn, e and wtf both at error; every tag gets the "fresco-" prefix.
         */
        public final void i(String tag, String msg) {
            // These level methods write on every call, because they never consult isLoggable.
            Log.i("fresco-" + tag, msg);
        }

        public final void i(String tag, String msg, Throwable throwable) {
            Log.i("fresco-" + tag, msg, throwable);
        }

        public final void w(String tag, String msg) {
            Log.w("fresco-" + tag, msg);
        }

        public final void w(String tag, String msg, Throwable throwable) {
            Log.w("fresco-" + tag, msg, throwable);
        }

        public final void e(String tag, String msg) {
            Log.e("fresco-" + tag, msg);
        }

        public final void e(String tag, String msg, Throwable throwable) {
            Log.e("fresco-" + tag, msg, throwable);
        }

        public final void wtf(String tag, String msg) {
            Log.e("fresco-" + tag, msg);
        }

        public final void wtf(String tag, String msg, Throwable throwable) {
            Log.e("fresco-" + tag, msg, throwable);
        }

        /**
         * Level 2 or 3 writes nothing. Level 6 goes to e and 5 goes to w. Level 4, or any other
         * value such as 1 or 7, falls to i.
         */
        public final void log(int level, String tag, String msg) {
            if ((level != 2) && (level != 3))
                switch (level) {
                    default:
                        Log.i("fresco-" + tag, msg);
                        return;
                    case 6:
                        Log.e("fresco-" + tag, msg);
                        return;
                    case 5:
                        Log.w("fresco-" + tag, msg);
                        return;
                    case 4:
                        Log.i("fresco-" + tag, msg);
                }
        }

        /**
         * Ignores its argument, so getMinimumLoggingLevel keeps returning 5.
         */
        public final void setMinimumLoggingLevel(int level) {
        }

        /**
         * Reports 5 as the minimum level, matching isLoggable(int), which accepts only 5 and above.
         */
        public final int getMinimumLoggingLevel() {
            return 5;
        }

        /**
         * These v and d overloads discard the message.
         */
        public final void v(String tag, String msg) {
        }

        public final void v(String tag, String msg, Throwable throwable) {
        }

        public final void d(String tag, String msg) {
        }

        public final void d(String tag, String msg, Throwable throwable) {
        }

        /**
         * Accepts 5 and above. log(4, ...) still writes at info, because log does not check this.
         */
        public final boolean isLoggable(int level) {
            return level >= 5;
        }
    }
}
