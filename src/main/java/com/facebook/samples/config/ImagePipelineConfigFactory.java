package com.facebook.samples.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.yy.sdk.http.HttpManager;
import com.yy.sdk.util.YYDebug;

/**
 * 用于初始化 Fresco ，不会重复设置 config
 */

public class ImagePipelineConfigFactory {
    /**
     * Built once and reused; later calls return it unchanged, whatever context or memoryManager
     * they pass.
     */
    private static ImagePipelineConfig sImagePipelineConfig;

    private static final String DISK_CACHE_NAME = "fresco_cache";
    private static final String SMALL_DISK_CACHE_NAME = "fresco_cache_small";
    private static final boolean LOG_ENABLED = false;
    private static final String LOG_TAG_PREFIX = "fresco-";
    private static final String TAG = ImagePipelineConfigFactory.class.getSimpleName();

    public static ImagePipelineConfig getImagePipelineConfig(Context context, MemoryTrimmableRegistry memoryManager) {
        if (sImagePipelineConfig == null) {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.a(context);
            builder.g = new HelloOkHttpNetworkFetcher(HttpManager.getInstance().getFrescoHttpClient());
            builder.d = new DraraRioExecutorSupplier();
            // on failure, the settings not applied yet keep their defaults
            try {
                // Below API 21 the memory cache is also capped at 300 entries; from 21 on, only
                // the byte limits bound it.
                if (Build.VERSION.SDK_INT >= 21) { // >= Android L
                    MemoryCacheParams memoryCacheParams = new MemoryCacheParams(ConfigConstants.MEMORY_CACHE_SIZE,
                            Integer.MAX_VALUE,
                            ConfigConstants.SMALL_MEMORY_CACHE_SIZE,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE);
                    // The supplier returns this same params object on every call.
                    builder.b = Preconditions.a(new ImagePipelineConfigFactory$1(memoryCacheParams));
                } else { // < Android L
                    MemoryCacheParams memoryCacheParams = new MemoryCacheParams(ConfigConstants.MEMORY_CACHE_SIZE,
                            300,
                            ConfigConstants.SMALL_MEMORY_CACHE_SIZE,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE);
                    builder.b = Preconditions.a(new ImagePipelineConfigFactory$1(memoryCacheParams));
                }

                // Both disk caches live in the external cache directory and differ only by name
                // and size, 50 MiB versus 10 MiB.
                DiskCacheConfig.Builder diskCacheBuilder = DiskCacheConfig.a(context)
                        .a(context.getExternalCacheDir());
                diskCacheBuilder.a = DISK_CACHE_NAME; // name
                diskCacheBuilder.b = ConfigConstants.DISK_CACHE_SIZE; // total of default size
                builder.e = diskCacheBuilder.a();
                DiskCacheConfig.Builder smallDiskCacheBuilder = DiskCacheConfig.a(context)
                        .a(context.getExternalCacheDir());
                smallDiskCacheBuilder.a = SMALL_DISK_CACHE_NAME; // name
                smallDiskCacheBuilder.b = ConfigConstants.SMALL_DISK_CACHE_SIZE; // total of default size
                builder.i = smallDiskCacheBuilder.a();

                builder.h = new SimpleProgressiveJpegConfig();

                // Registers decodeStaticBitmap for DefaultImageFormats.a, so images of that format
                // ignore the passed options and decode as RGB_565.
                builder.j = ImageDecoderConfig.c().
                        a(DefaultImageFormats.a, (encodedImage, length, qualityInfo, options) ->
                                decodeStaticBitmap(encodedImage, length, qualityInfo, options)).
                        a();
            } catch (Exception e) {
            }

            // This and the steps below sit outside the try, so they apply even when a setting
            // above threw. It is the same flag setDownsampleEnabled sets.
            builder.c = true;
            checkReleaseVersion();
            // set memory manager
            builder.f = memoryManager;

            // RGB_565 keeps 2 bytes per pixel against 4 for ARGB_8888, so a 1000×1000 image takes
            // 2,000,000 bytes instead of 4,000,000.
            builder.a = Bitmap.Config.RGB_565;
            // Once built, the config is cached, and nothing set here can change for the rest of
            // the process.
            sImagePipelineConfig = builder.a();
        }
        return sImagePipelineConfig;
    }

    private static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21; // Lollipop
    }

    /**
     * Applies the same memory, disk and decoder settings as getImagePipelineConfig, but not the
     * executor, fetcher, downsample flag or memory manager, and exceptions propagate.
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
        ImagePipelineConfig.Builder configBuilder = builder.a(new ImagePipelineConfigFactory$1(params));
        DiskCacheConfig.Builder diskCacheBuilder = DiskCacheConfig.a(context)
                .a(context.getExternalCacheDir());
        diskCacheBuilder.a = DISK_CACHE_NAME; // name
        diskCacheBuilder.b = ConfigConstants.DISK_CACHE_SIZE; // total of default size
        configBuilder.e = diskCacheBuilder.a();
        DiskCacheConfig.Builder smallDiskCacheBuilder = DiskCacheConfig.a(context)
                .a(context.getExternalCacheDir());
        smallDiskCacheBuilder.a = SMALL_DISK_CACHE_NAME; // name
        smallDiskCacheBuilder.b = ConfigConstants.SMALL_DISK_CACHE_SIZE; // total of default size
        configBuilder.i = smallDiskCacheBuilder.a();
        configBuilder.h = new SimpleProgressiveJpegConfig();
        configBuilder.j = ImageDecoderConfig.c().
                a(DefaultImageFormats.a, (encodedImage, length, qualityInfo, options) ->
                        decodeStaticBitmap(encodedImage, length, qualityInfo, options))
                .a();
    }
    /**
     * options is unused; every call decodes as RGB_565.
     */
    private static CloseableImage decodeStaticBitmap(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        CloseableReference<Bitmap> bitmapRef = Fresco.b().j().a(encodedImage,
                Bitmap.Config.RGB_565,
                null,
                length);
        // The local reference is closed on every path, including when building the result throws.
        try {
            return new CloseableStaticBitmap(
                    bitmapRef,
                    qualityInfo,
                    encodedImage.f(),
                    encodedImage.g());
        } finally {
            bitmapRef.close();
        }
    }

    private static void checkReleaseVersion() {
        boolean isRelease = YYDebug.RELEASE_VERSION;
    }

    private static void setDownsampleEnabled(ImagePipelineConfig.Builder builder) {
        // 使 fresco 支持图片缩小解码
        builder.c = true;
    }
}
