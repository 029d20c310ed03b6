/*
 * Holds one load's measurements as an immutable snapshot: the normal and low URLs, the origin,
 * drawable and decoded image sizes, five spans in milliseconds, and a map of per-producer prefetch
 * and resolve spans. The nested builder collects values one setter at a time. build() copies them
 * into a new instance, whose constructor copies the map into a fresh HashMap. reset() returns the
 * builder to nulls and zeros, so one builder can serve many loads. Getters are private, so the
 * values leave the class through toString, which prints every field and turns the origin into
 * text.
 */
package com.facebook.drawee.backends.pipeline.info.bigo;

import com.facebook.common.internal.Objects;
import com.facebook.drawee.backends.pipeline.info.ImageOriginUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * ImageWatchData contains data for all steps happens when loading an image.
 * <p>
 * {@code ImageWatchData} instance is immutable. Use {@link ImageWatchDataBuilder} to create.
 */
public class ImageWatchData {
    private final String url;
    private final String lowUrl;
    private final int origin;
    private final int drawableWidth;
    private final int drawableHeight;
    private final int imageWidth;
    private final int imageHeight;
    private final long preRequest;
    private final long totalSubmit;
    private final long request2Submit;
    private final long totalRequest;
    private final long lowSubmitTime;
    /**
     * Keys are producer names prefixed "P_" for prefetch or "R_" for resolve; values are spans,
     * where ImageRequestCombineListener writes -1 for a span whose start it did not see.
     */
    private final Map<String, Long> times;

    ImageWatchData(String url, String lowUrl, int origin, int drawableWidth, int drawableHeight, int imageWidth,
                   int imageHeight, long preRequest, long totalRequest, long request2Submit, long totalSubmit, long lowSubmitTime, Map times,
                   byte b) {
        // Reached from build(), which passes (byte) 0; the byte is dropped and the other arguments
        // are forwarded unchanged.
        this(url, lowUrl, origin, drawableWidth, drawableHeight, imageWidth, imageHeight, preRequest,
                totalRequest, request2Submit, totalSubmit, lowSubmitTime, times);
    }

    /**
     * Parameter order is preRequest, totalRequest, request2Submit, totalSubmit, which differs from
     * the field order, so callers must pass the spans in this order.
     */
    private ImageWatchData(String url, String lowUrl, int origin, int drawableWidth, int drawableHeight, int imageWidth, int imageHeight,
                           long preRequest, long totalRequest, long request2Submit, long totalSubmit, long lowSubmitTime,
                           Map<String, Long> times) {
        this.url = url;
        this.lowUrl = lowUrl;
        this.origin = origin;
        this.drawableWidth = drawableWidth;
        this.drawableHeight = drawableHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.preRequest = preRequest;
        this.totalSubmit = totalSubmit;
        this.request2Submit = request2Submit;
        this.totalRequest = totalRequest;
        this.lowSubmitTime = lowSubmitTime;
        // Copied because the builder's map is cleared on reset right after reporting; the copy
        // keeps this snapshot's times intact.
        this.times = new HashMap<>(times);
    }

    private String getUrl() {
        return url;
    }

    private String getLowUrl() {
        return lowUrl;
    }

    private int getOrigin() {
        return origin;
    }

    private int getDrawableWidth() {
        return drawableWidth;
    }

    private int getDrawableHeight() {
        return drawableHeight;
    }

    private int getImageWidth() {
        return imageWidth;
    }

    private int getImageHeight() {
        return imageHeight;
    }

    private long getPreRequest() {
        return preRequest;
    }

    private long getTotalSubmit() {
        return totalSubmit;
    }

    private long getRequest2Submit() {
        return request2Submit;
    }

    private long getTotalRequest() {
        return totalRequest;
    }

    private long getLowSubmitTime() {
        return lowSubmitTime;
    }

    private Map<String, Long> getTimes() {
        // A read-only view, so callers cannot change the snapshot's map.
        return Collections.unmodifiableMap(times);
    }

    @Override
    public String toString() {
        // The origin int is printed through ImageOriginUtils.toString, and the times map is
        // printed whole.
        return Objects.toStringHelper(this)
                .add("Url", url)
                .add("LowUrl", lowUrl)
                .add("Origin", ImageOriginUtils.toString(origin))
                .add("DrawableWidth", drawableWidth)
                .add("DrawableHeight", drawableHeight)
                .add("ImageWidth", imageWidth)
                .add("ImageHeight", imageHeight)
                .add("PreRequest", preRequest)
                .add("TotalRequest", totalRequest)
                .add("Request2Submit", request2Submit)
                .add("TotalSubmit", totalSubmit)
                .add("LowSubmitTime", lowSubmitTime)
                .add("Times", times)
                .toString();
    }

    public static ImageWatchDataBuilder newBuilder() {
        // Each call returns a new, independent builder with all values null or 0.
        return new ImageWatchDataBuilder();
    }

    /**
     * Builder class for {@link ImageWatchData}.
     */
    public static class ImageWatchDataBuilder {

        /**
         * The two prefixes keep a producer's prefetch and resolve entries apart in one map, e.g.
         * producer "X" gives keys "P_X" and "R_X".
         */
        private static final String PREFETCH_PREFIX = "P_";
        private static final String RESOLVE_PREFIX = "R_";

        /**
         * Package-private fields start at null or 0, the same values reset() restores.
         */
        String url;
        String lowUrl;
        int origin;
        int drawableWidth;
        int drawableHeight;
        int imageWidth;
        int imageHeight;
        long preRequest;
        long totalRequest;
        long totalSubmit;
        long request2Submit;
        long lowSubmitTime;
        /**
         * Final and cleared on reset rather than replaced.
         */
        final Map<String, Long> times = new HashMap<>();

        private ImageWatchDataBuilder() {
        }

        /**
         * Set url
         */
        public final ImageWatchDataBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Set low url
         */
        public final ImageWatchDataBuilder setLowUrl(String lowUrl) {
            this.lowUrl = lowUrl;
            return this;
        }

        /**
         * Set origin
         *
         * @param origin image origin (see {@link ImageOriginUtils})
         */
        public final ImageWatchDataBuilder setOrigin(int origin) {
            this.origin = origin;
            return this;
        }

        /**
         * Set drawable width
         */
        public final ImageWatchDataBuilder setDrawableWidth(int drawableWidth) {
            this.drawableWidth = drawableWidth;
            return this;
        }

        /**
         * Set drawable height
         */
        public final ImageWatchDataBuilder setDrawableHeight(int drawableHeight) {
            this.drawableHeight = drawableHeight;
            return this;
        }

        /**
         * Set image width
         */
        public final ImageWatchDataBuilder setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            return this;
        }

        /**
         * Set image height
         */
        public final ImageWatchDataBuilder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        /**
         * Set pre-request span
         *
         * @param preRequest span
         */
        public final ImageWatchDataBuilder setPreRequest(long preRequest) {
            this.preRequest = preRequest;
            return this;
        }

        /**
         * Set total request span
         *
         * @param totalRequest span
         */
        public final ImageWatchDataBuilder setTotalRequest(long totalRequest) {
            this.totalRequest = totalRequest;
            return this;
        }

        /**
         * Set low submit time
         *
         * @param lowSubmitTime span
         */
        public final ImageWatchDataBuilder setLowSubmitTime(long lowSubmitTime) {
            this.lowSubmitTime = lowSubmitTime;
            return this;
        }

        /**
         * Set request-to-submit span
         *
         * @param request2Submit span
         */
        public final ImageWatchDataBuilder setRequest2Submit(long request2Submit) {
            this.request2Submit = request2Submit;
            return this;
        }

        /**
         * Set total submit span
         *
         * @param totalSubmit span
         */
        public final ImageWatchDataBuilder setTotalSubmit(long totalSubmit) {
            this.totalSubmit = totalSubmit;
            return this;
        }

        /**
         * Add prefetch time for given producer
         *
         * @param producerName the name of the producer
         * @param costTime   the cost time of this prefetch step
         */
        public final ImageWatchDataBuilder addPrefetchTime(String producerName, long costTime) {
            // A second entry for the same producer replaces the first.
            times.put(PREFETCH_PREFIX + producerName, costTime);
            return this;
        }

        /**
         * Add resolve time for given producer
         *
         * @param producerName the name of the producer
         * @param costTime   cost time of this resolve step
         */
        public final ImageWatchDataBuilder addResolveTime(String producerName, long costTime) {
            times.put(RESOLVE_PREFIX + producerName, costTime);
            return this;
        }

        /**
         * Restores every field to its initial default, so the next build starts from empty values.
         */
        public final void reset() {
            url = null;
            lowUrl = null;
            lowSubmitTime = 0;
            origin = 0;
            drawableWidth = 0;
            drawableHeight = 0;
            preRequest = 0;
            totalSubmit = 0;
            request2Submit = 0;
            totalRequest = 0;
            imageWidth = 0;
            imageHeight = 0;
            // Records built earlier are unaffected because each holds its own copy of the map.
            times.clear();
        }

        /**
         * Generate a {@link ImageWatchData} for this builder.
         */
        public final ImageWatchData build() {
            // The map is passed as is; the constructor copies it.
            return new ImageWatchData(url,
                    lowUrl,
                    origin,
                    drawableWidth,
                    drawableHeight,
                    imageWidth,
                    imageHeight,
                    preRequest,
                    totalRequest,
                    request2Submit,
                    totalSubmit,
                    lowSubmitTime,
                    times,
                    (byte) 0);
        }
    }
}
