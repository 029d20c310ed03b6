/*
 * Collects timing and size figures for one Drawee controller's image load by listening to
 * image-origin, controller, request and producer callbacks, and writes them into one shared
 * ImageWatchData builder. A controller submit stamps the start. Request, producer and resolve
 * callbacks add spans measured with SystemClock.uptimeMillis. A final image or a failure closes
 * the load: when a watch dog is set the record is built and handed to it, and then every map,
 * timestamp and builder value is cleared for the next load. Mutable state is changed under the
 * instance lock, and the two last-time fields are also volatile.
 */
package com.facebook.drawee.backends.pipeline.info.bigo;

import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Pair;

import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * A listener that monitors all image loading steps.
 */
public class ImageRequestCombineListener
        implements ImageOriginListener, ControllerListener, RequestListener {
    /**
     * Map from controller id to the last submit time of that id.
     */
    private final Map<String, Long> submitTimes = new HashMap<>();

    /**
     * Map from Pair<RequestId, ProducerName> to the last start time of that producer.
     */
    private final Map<Pair<String, String>, Long> prefetchStarts = new HashMap<>();

    /**
     * Map from Pair<RequestId, ProducerName> to the last start time of its resolve step.
     */
    private final Map<Pair<String, String>, Long> resolveStarts = new HashMap<>();

    /**
     * Map from request id to the last start time of that request.
     */
    private final Map<String, Long> requestStarts = new HashMap<>();

    /**
     * One builder reused for every load; reportAndReset empties it after each final image or
     * failure, so values from one load do not carry into the next.
     */
    private final ImageWatchData.ImageWatchDataBuilder dataBuilder = ImageWatchData.newBuilder();
    /**
     * Read by onRequestStart and recordLowSubmit as the origin of their spans; null until onSubmit
     * and again after reportAndReset, which makes those spans -1.
     */
    private volatile Long lastSubmitTime;  // 上一次submit时间
    /**
     * Read by reportAndReset for the request-to-submit span; null means no request has ended since
     * the last reset, giving -1.
     */
    private volatile Long lastCompleteTime;  // 上一次request结束时间

    /**
     * The dog to report to; null while watching is disabled, in which case reportAndReset only
     * clears state.
     */
    private ImageWatchDog watchDog;

    /**
     * Package-private: ImageWatchDog creates the instance and registers it with its controller.
     */
    ImageRequestCombineListener() {
    }

    /**
     * Stores the string form, so the built record holds no Uri; a null Uri clears the value.
     */
    public final synchronized void setUrl(Uri url) {
        dataBuilder.setUrl(url == null ? null : url.toString());
    }

    public final synchronized void setLowUrl(Uri url) {
        dataBuilder.setLowUrl(url == null ? null : url.toString());
    }

    final synchronized void setWatchDog(ImageWatchDog watchDog) {
        this.watchDog = watchDog;
    }

    @Override
    public final synchronized void onRequestStart(
            ImageRequest request,
            Object callerContext,
            String requestId,
            boolean isPrefetch) {
        long currentTime = currentTime();
        // Span from the latest submit to this request start, e.g. submit at 1000 ms and request
        // start at 1040 ms gives 40; -1 when no submit was seen since the last reset.
        long preRequest = elapsedSince(lastSubmitTime, currentTime);
        dataBuilder.setPreRequest(preRequest);
        // Keyed by request id so the matching end callback can find this start.
        requestStarts.put(requestId, currentTime);
    }

    @Override
    public final void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        recordRequestEnd(requestId);
    }

    @Override
    public final void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        recordRequestEnd(requestId);
    }

    @Override
    public final void onRequestCancellation(String requestId) {
        recordRequestEnd(requestId);
    }

    /**
     * Success, failure and cancellation all end here, so the total is recorded however the request
     * ends; a later end overwrites the builder's earlier value.
     */
    private synchronized void recordRequestEnd(String requestId) {
        long currentTime = currentTime();
        // remove() means a second end for the same id finds no start and records -1.
        long totalRequest = elapsedSince(requestStarts.remove(requestId), currentTime);
        dataBuilder.setTotalRequest(totalRequest);
        lastCompleteTime = currentTime;
    }

    @Override
    public final synchronized void onProducerStart(String requestId, String producerName) {
        // Keyed by request and producer, because the same producer name appears in many requests.
        Pair<String, String> requestKey = Pair.create(requestId, producerName);
        long currentTime = currentTime();
        prefetchStarts.put(requestKey, currentTime);
    }

    @Override
    public final void onProducerFinishWithSuccess(String requestId, String producerName, @Nullable Map<String, String> extraMap) {
        recordPrefetchEnd(producerName, requestId);
    }

    @Override
    public final void onProducerFinishWithFailure(String requestId, String producerName, Throwable throwable, @Nullable Map<String, String> extraMap) {
        recordPrefetchEnd(producerName, requestId);
    }

    @Override
    public final void onProducerFinishWithCancellation(String requestId, String producerName, @Nullable Map<String, String> extraMap) {
        recordPrefetchEnd(producerName, requestId);
    }

    /**
     * Each producer's span is stored under its name with the "P_" prefix; a second finish of the
     * same producer name overwrites the earlier entry.
     */
    private synchronized void recordPrefetchEnd(String producerName, String requestId) {
        Pair<String, String> requestKey = Pair.create(requestId, producerName);
        long currentTime = currentTime();
        // E.g. producer start at 200 ms and finish at 260 ms gives 60; -1 if no start is stored
        // for this pair.
        long costTime = elapsedSince(prefetchStarts.remove(requestKey), currentTime);
        dataBuilder.addPrefetchTime(producerName, costTime);
    }

    @Override
    public final synchronized void onUltimateProducerReached(String requestId, String producerName, boolean successful) {
        // do nothing
    }

    @Override
    public final void onProducerEvent(String requestId, String producerName, String eventName) {
        // do nothing
    }

    @Override
    public final boolean requiresExtraMap(String requestId) {
        // Returns false for every request; the extraMap arguments are not used by this class
        // anyway.
        return false;
    }

    /**
     * Stamps a start time for this request and producer in resolveStarts; c() closes the span.
     */
    public final synchronized void b(String requestId, String producerName) {
        Pair<String, String> requestKey = Pair.create(requestId, producerName);
        long currentTime = currentTime();
        resolveStarts.put(requestKey, currentTime);
    }

    public final synchronized void c(String requestId, String producerName) {
        Pair<String, String> requestKey = Pair.create(requestId, producerName);
        long currentTime = currentTime();
        // Span since the matching b() call, stored under the "R_" prefix; -1 if b() was not called
        // for this pair since the last reset.
        long costTime = elapsedSince(resolveStarts.remove(requestKey), currentTime);
        dataBuilder.addResolveTime(producerName, costTime);
    }

    @Override
    public final synchronized void onImageLoaded(String controllerId, int origin, boolean successful) {
        // Only the latest origin is kept; an earlier call is overwritten.
        dataBuilder.setOrigin(origin);
    }

    @Override
    public synchronized void onSubmit(String id, Object callerContext) {
        // Stamps both a per-id time for totalSubmit and a shared lastSubmitTime for preRequest and
        // lowSubmitTime.
        long currentTime = currentTime();
        submitTimes.put(id, currentTime);
        lastSubmitTime = currentTime;
    }

    @Override
    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
        // The object must be an ImageInfo or null, or the cast throws ClassCastException.
        setImageInfo(id, (ImageInfo) imageInfo);
    }

    private void setImageInfo(String id, @Nullable ImageInfo imageInfo) {
        // With no image info the width and height stay at the builder's reset values of 0.
        if (imageInfo != null) {
            synchronized (this) {
                dataBuilder.setImageWidth(imageInfo.getWidth());
                dataBuilder.setImageHeight(imageInfo.getHeight());
            }
        }
        reportAndReset(id);
    }

    @Override
    public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
        recordLowSubmit();
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    private void recordLowSubmit() {
        long currentTime = currentTime();
        synchronized (this) {
            // Span from the latest submit to the intermediate image; -1 when no submit was seen
            // since the last reset.
            long lowSubmitTime = elapsedSince(lastSubmitTime, currentTime);
            dataBuilder.setLowSubmitTime(lowSubmitTime);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        reportAndReset(id);
    }

    @Override
    public void onRelease(String id) {
    }

    private void reportAndReset(String id) {
        // One timestamp is used for both spans so they end at the same instant.
        long currentTime = currentTime();
        ImageWatchDog watchDog;
        synchronized (this) {
            // Copied under the lock and used outside it, so calls into the watch dog are made
            // without holding this lock.
            watchDog = this.watchDog;
            // E.g. a request ending at 500 ms and a final image at 530 ms gives 30.
            long request2Submit = elapsedSince(lastCompleteTime, currentTime);
            dataBuilder.setRequest2Submit(request2Submit);
            // remove() means a second report for the same id records -1.
            long totalSubmit = elapsedSince(submitTimes.remove(id), currentTime);
            dataBuilder.setTotalSubmit(totalSubmit);
        }
        if (watchDog != null) {
            // Bounds are fetched outside the lock; a null result leaves the drawable size at 0.
            Rect bounds = watchDog.getDrawableBounds();
            ImageWatchData imageWatchData;
            synchronized (this) {
                if (bounds != null) {
                    dataBuilder.setDrawableWidth(bounds.width())
                            .setDrawableHeight(bounds.height());
                }
                imageWatchData = dataBuilder.build();
            }
            watchDog.notifyListeners(imageWatchData);
        }
        // Runs whether or not a record was reported, so every load starts from empty state.
        synchronized (this) {
            submitTimes.clear();
            prefetchStarts.clear();
            resolveStarts.clear();
            requestStarts.clear();
            dataBuilder.reset();
            lastCompleteTime = null;
            lastSubmitTime = null;
        }
    }

    /**
     * Missing starts become -1, e.g. (null, 900) gives -1 and (850, 900) gives 50.
     */
    private static long elapsedSince(@Nullable Long startTime, long endTime) {
        return startTime != null ? endTime - startTime : -1;
    }

    private static long currentTime() {
        // Milliseconds since boot, not counting deep sleep; it does not jump with wall-clock
        // changes, so differences stay consistent.
        return SystemClock.uptimeMillis();
    }
}
