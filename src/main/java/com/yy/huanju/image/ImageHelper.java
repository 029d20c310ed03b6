/*
 * Static helpers over the Fresco image pipeline. They prefetch images, test the memory and disk
 * caches, find cached files, and fetch decoded images. The fetch methods deliver results to a
 * DataSubscriber, an ImageView or an ImageLoaderListener. Every method builds an ImageRequest from
 * a URI string and then talks to Fresco's global pipeline or its disk caches. That pipeline must
 * already be initialised. Callbacks run on the caller's thread, the UI thread or a private pool,
 * depending on the overload.
 */
package com.yy.huanju.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Predicate;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageHelper {

    private static final String TAG = "ImageHelper";
    /**
     * 外放的线程池，避免其他模块滥用线程池
     */
    public static ExecutorService sExecutors = new ThreadPoolExecutor(0, Runtime.getRuntime().availableProcessors(),
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Same setup as sExecutors, but used only by this class to deliver results for the sized
     * fetchImage.
     */
    private static ExecutorService sPrivateExecutors = new ThreadPoolExecutor(0, Runtime.getRuntime().availableProcessors(),
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * No instances; all members are static.
     */
    private ImageHelper() {
    }

    /**
     * 预加载图片，因为是预先加载，所以不用手动停止此接口的调用
     *
     * @param context :适配禁用缓存用，可以传null
     * @param uri     :要获取的图片resource uri
     */
    public static void prefetchToBitmapCache(Context context,
                                             String uri) {
        // An empty URI is ignored instead of starting a request.
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build();
        ImagePipeline pipeline = Fresco.getImagePipeline();
        // The context is passed as Fresco's caller context.
        pipeline.prefetchToBitmapCache(request, context);
    }

    /**
     * 检查该图片Uri是否在Bitmap内存缓存中
     */
    public static boolean isInBitmapMemoryCache(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        Uri mUri = Uri.parse(uri);
        if (mUri == null) {
            return false;
        }

        return imagePipeline.isInBitmapMemoryCache(mUri);
    }

    /**
     * 检查ImageRequest是否在Bitmap内存缓存中
     */
    public static boolean isInBitmapMemoryCache(ImageRequest request) {
        if (request == null) {
            return false;
        }

        // Asks only the decoded-bitmap memory cache, so the request's resize and decode options
        // affect the result.
        boolean inCache = Fresco.getImagePipeline().isInBitmapMemoryCache(request);
        return inCache;
    }

    /**
     * 检查该图片Uri是否已下载
     */
    public static boolean isDownloaded(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        ImageRequest request = ImageRequest.fromUri(Uri.parse(uri));
        // The key is built from the URL with no caller context, and only the main disk cache is
        // checked, so images stored in the small-image cache report false.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        return factory.getMainFileCache().hasKey(key);
    }

    /**
     * 获取图片流，一定要注意手动停止此接口的调用
     */
    public static void fetchImage(Context context,
                                  String requestUrl,
                                  DataSubscriber subscriber) {

        // The URL is not checked here, so a null URL reaches Uri.parse unguarded.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(requestUrl)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);
        // CallerThreadExecutor delivers subscriber callbacks on whatever thread the pipeline
        // produces the result on.
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * 获取图片流，一定要注意手动停止此接口的调用
     */
    public static void fetchImage(String image, int targetWidth, int targetHeight, DataSubscriber subscriber) {
        if (TextUtils.isEmpty(image)) {
            return;
        }
        if (subscriber == null) {
            return;
        }
        ImageDecodeOptionsBuilder decodeOptionsBuilder = ImageDecodeOptions.newBuilder();
        // Forcing a static image decodes only a single frame, even for animated files.
        decodeOptionsBuilder.setForceStaticImage(true);
        ImageDecodeOptions imageDecodeOptions = decodeOptionsBuilder.build();

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(image));
        // The target size asks the decoder to downsample, for example to 200x200 from a larger
        // source.
        ResizeOptions resizeOptions = new ResizeOptions(targetWidth, targetHeight);
        imageRequestBuilder.setResizeOptions(resizeOptions);
        imageRequestBuilder.setImageDecodeOptions(imageDecodeOptions);
        ImageRequest imageRequest = imageRequestBuilder.build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource;
        // A bitmap already cached for this exact request is read from memory only; otherwise the
        // full decode path may use disk or network.
        if (isInBitmapMemoryCache(imageRequest)) {
            dataSource = imagePipeline.fetchImageFromBitmapCache(imageRequest, null);
        } else {
            dataSource = imagePipeline.fetchDecodedImage(imageRequest, null);
        }
        // Callbacks run on sPrivateExecutors, not the UI thread, so the subscriber must switch
        // threads before touching views.
        dataSource.subscribe(subscriber, sPrivateExecutors);
    }

    /**
     * 获取Image disk cache
     */
    public static File getImageFromDiskCache(Context context, String strUrl) {
        if (!TextUtils.isEmpty(strUrl)) {
            File cacheFile = null;
            // Checks the main disk cache first and the small-image cache only on a miss. A hit
            // returns the backing file, a miss in both returns null, and an empty URL returns
            // null.
            ImageRequest request = ImageRequest.fromUri(strUrl);
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, context);
            boolean isInCache = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);
            if (isInCache) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (resource != null) {
                    // Fresco's disk caches store entries as files, so the resource is cast to
                    // FileBinaryResource to get its File.
                    cacheFile = ((FileBinaryResource) resource).getFile();
                }
            } else {
                boolean isInSmallCache = ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey);
                if (isInSmallCache) {
                    BinaryResource resourceSmall = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                    if (resourceSmall != null) {
                        cacheFile = ((FileBinaryResource) resourceSmall).getFile();
                    }
                }
            }
            return cacheFile;
        }
        return null;
    }

    /**
     * 下载图片到ImageView
     *
     * @param context    上下文
     * @param imageUrl   图片url
     * @param imageView  对应ImageView
     * @param defResId   默认图片
     * @param errorResId 错误图片
     * @deprecated 依赖ImageView，容易产生错位风险，导致ViewHolder内部使用存在问题
     */
    @Deprecated
    public static void fetchImage(Context context,
                                  String imageUrl,
                                  final ImageView imageView,
                                  int defResId,
                                  final int errorResId) {
        // The default image is shown at once, while the fetch is still running.
        imageView.setImageResource(defResId);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
        ImagePipeline pipeline = Fresco.getImagePipeline();
        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {

            @Override
            public final void onNewResultImpl(Bitmap bitmap) {
                // A null or recycled bitmap counts as a failure and shows the error image.
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(errorResId);
                }
            }

            @Override
            public final void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                imageView.setImageResource(errorResId);
            }
        };

        DataSource<CloseableReference<CloseableImage>> dataSource = pipeline.fetchDecodedImage(request, context);
        // Callbacks run on the UI thread, so the ImageView can be updated directly.
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 下载图片
     *
     * @param context      上下文
     * @param imageUrl     图片url
     * @param imageView    对应ImageView
     * @param defResId     默认图片
     * @param errorResId   错误图片
     * @param loaderLisner 加载监听器
     */
    public static void fetchImage(Context context,
                                  String imageUrl,
                                  final ImageView imageView,
                                  int defResId,
                                  final int errorResId,
                                  final ImageLoaderListener loaderLisner) {

        // -1 is the sentinel for no default image, and a null imageView is allowed so the method
        // can serve as a plain fetch.
        if (defResId != -1 && imageView != null) {
            imageView.setImageResource(defResId);
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
        ImagePipeline pipeline = Fresco.getImagePipeline();
        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {


            @Override
            public final void onNewResultImpl(Bitmap bitmap) {
                boolean result = false;
                // Success means a bitmap that is present and not recycled; the listener is told
                // before the view is updated.
                if (bitmap != null && !bitmap.isRecycled()) {
                    result = true;
                }
                if (loaderLisner != null) {
                    if (result) {
                        loaderLisner.onSuccess(bitmap);
                    } else {
                        loaderLisner.onFailure();
                    }
                }

                if (imageView != null) {
                    if (result) {
                        imageView.setImageBitmap(bitmap);
                    } else if (errorResId != -1) {
                        imageView.setImageResource(errorResId);
                    }
                }
            }

            // Failure from the pipeline follows the same rules as a bad bitmap: notify the
            // listener, then show the error image if one was given.
            @Override
            public final void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (loaderLisner != null) {
                    loaderLisner.onFailure();
                }
                if (errorResId != -1 && imageView != null) {
                    imageView.setImageResource(errorResId);
                }
            }

            @Override
            public final void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The base handler runs first, then the listener is told of the cancel; the view
                // is left unchanged.
                super.onCancellation(dataSource);
                if (loaderLisner != null) {
                    loaderLisner.onCancel();
                }
            }

            @Override
            public final void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onProgressUpdate(dataSource);
                if (loaderLisner != null) {
                    // The data source's progress is forwarded as given.
                    loaderLisner.onProgressUpdate(dataSource.getProgress());
                }
            }
        };

        // onStart fires before the request is subscribed, so it always precedes the other
        // callbacks.
        if (loaderLisner != null) {
            loaderLisner.onStart();
        }

        DataSource<CloseableReference<CloseableImage>> dataSource = pipeline.fetchDecodedImage(request, context);
        // Results reach the listener and view on the UI thread.
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }

    public static void fetchImage(Context context,
                                  String imageUrl,
                                  final ImageView imageView,
                                  ImageLoaderListener loaderLisner) {
        // Passes -1 for both images, so the view only changes when a valid bitmap arrives.
        fetchImage(context, imageUrl, imageView, -1, -1, loaderLisner);
    }

    public static void fetchImage(Context context,
                                  String imageUrl,
                                  ImageLoaderListener loaderLisner) {
        // No view at all; results reach only the listener.
        fetchImage(context, imageUrl, null, -1, -1, loaderLisner);
    }

    /**
     * 下载图片监听器
     */
    public interface ImageLoaderListener {

        /**
         * 开始下载
         */
        void onStart();

        /**
         * 下载被取消
         */
        void onCancel();

        /**
         * 下载成功
         */
        void onSuccess(Bitmap bitmap);

        /**
         * 下载失败
         */
        void onFailure();

        /**
         * 更新下载进度
         *
         * @param progress 当前进度
         */
        void onProgressUpdate(float progress);

    }

}
