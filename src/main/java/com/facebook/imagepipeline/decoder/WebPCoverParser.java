/*
 * Decodes a cover bitmap from a fixed-length prefix of an encoded image and delivers it to a
 * consumer with status flag 32. a(EncodedImage) checks the request's options and claims the
 * idle-to-queued step on the shared AtomicInteger. It then copies the prefix and hands it to a
 * DecodeRunnable on the executor. The runnable moves the state from queued to decoding, decodes
 * the prefix, writes the encoded image to the disk cache under a partial-marked URI, and delivers
 * the bitmap. On a failed decode it enlarges the prefix and resets the state to idle so that a
 * later call can retry.
 */
package com.facebook.imagepipeline.decoder;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.internal.ByteStreams;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.common.WebPCoverOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.platform.WebPCoverDecoder;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class WebPCoverParser {
    private static final String f = "WebPCoverParser";
    // Cover decode states: idle (a), queued (b), decoding (g).
    public static int a = 0;
    public static int b = 1;
    private static int g = 2;
    /**
     * Options taken from the request's field r; when they are null, disabled or non-positive in
     * size, no cover is attempted.
     */
    public final WebPCoverOptions d;
    /**
     * Shared between callers of a(EncodedImage) and the runnable; compareAndSet lets exactly one
     * thread win each state change.
     */
    public final AtomicInteger c;
    public final Executor e;
    private final Consumer<CloseableReference<CloseableImage>> j;
    private final Object l;
    private final String m;
    private final String i;
    /**
     * Filled lazily on the first decode from the factory's field b.
     */
    private WebPCoverCacheStrategy h;
    private final ImageRequest k;

    public WebPCoverParser(Executor executor, Consumer<CloseableReference<CloseableImage>> consumer, ImageRequest imageRequest, Object callerContext, String callerId) {
        this.c = new AtomicInteger(a);
        this.d = imageRequest.r;
        this.e = executor;
        // String form of the request URI, or null when the request has none.
        this.i = imageRequest.b == null ? null : imageRequest.b.toString();
        this.j = consumer;
        this.k = imageRequest;
        this.l = callerContext;
        this.m = callerId;
    }

    /**
     * Always returns false, whether or not a decode was queued; the decode happens only as a side
     * effect.
     */
    public final boolean a(EncodedImage encodedImage) {
        if (this.d == null || !this.d.a || this.d.c <= 0) {
            return false;
        }
        // Only the caller that moves the state from idle to queued continues; calls made while a
        // decode is queued or running fall straight through to false.
        if (this.c.compareAndSet(a, b)) {
            // When encodedImage.l() is below the prefix size, the state returns to idle so that a
            // later call can try again.
            if (encodedImage.l() < this.d.c) {
                this.c.set(a);
                return false;
            }
            // A short read returns null, and the reset below is what keeps retries possible after
            // an empty or failed read.
            byte[] bytes = a(encodedImage, this.d.c);
            if (bytes != null && bytes.length != 0) {
                // The runnable closes the object obtained here in its finally block, on every
                // path.
                this.e.execute(new DecodeRunnable(encodedImage.a(), bytes));
            } else {
                this.c.set(a);
            }
        }
        return false;
    }

    /**
     * Returns the filled array only when ByteStreams.a reports exactly size bytes; a non-positive
     * size, a short read or an IOException yields null.
     */
    public static byte[] a(EncodedImage encodedImage, int size) {
        if (size <= 0) {
            return null;
        }
        byte[] data = new byte[size];
        try {
            int read = ByteStreams.a(encodedImage.d(), data, 0, size);
            if (read == size) {
                return data;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests without a URI are skipped; otherwise the image is written under the key the factory
     * derives from the partial URI.
     */
    private void a(EncodedImage encodedImage, ImageRequest imageRequest) {
        if (imageRequest.b == null) {
            return;
        }
        BufferedDiskCache cache = ImagePipelineFactory.a().f();
        Uri partialUri = a(imageRequest);
        cache.a(ImagePipelineFactory.a().a.d.a(partialUri), encodedImage);
    }

    /**
     * Appends fresco_partial=true, giving the partial entry a URI distinct from the request's own;
     * the caller has already checked that the URI is not null.
     */
    private static Uri a(ImageRequest imageRequest) {
        return imageRequest.b.buildUpon().appendQueryParameter("fresco_partial", "true").build();
    }

    /**
     * Carries the object to close and the prefix bytes from a(EncodedImage) to the executor
     * thread.
     */
    public class DecodeRunnable implements Runnable {
        public final EncodedImage a;
        public final byte[] b;

        public DecodeRunnable(EncodedImage image, byte[] bytes) {
            this.a = image;
            this.b = bytes;
        }

        @Override
        public void run() {
            try {
                // If the state is no longer queued, nothing is decoded, but the image is still
                // closed in finally.
                if (WebPCoverParser.this.c.compareAndSet(WebPCoverParser.b, WebPCoverParser.g)) {
                    if (WebPCoverParser.this.h == null) {
                        ImagePipelineFactory factory = ImagePipelineFactory.a();
                        // The strategy is created once on the factory and then shared by every
                        // parser.
                        if (factory.b == null) {
                            factory.b = factory.a.A.a();
                        }
                        WebPCoverParser.this.h = factory.b;
                    }
                    byte[] bytes = this.b;
                    WebPCoverDecoder decoder = ImagePipelineFactory.a().l();
                    Bitmap bitmap = decoder == null || bytes == null ? null : decoder.a(bytes);
                    // On success the state is left at decoding, so this parser produces no further
                    // cover.
                    if (bitmap != null) {
                        CloseableStaticBitmap closeableStaticBitmap = new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.a(), ImmutableQualityInfo.a(50, false, false), 0);
                        // The cache write happens before delivery, and the reference is closed as
                        // soon as b(...) returns, so a consumer that keeps the bitmap needs its
                        // own reference.
                        WebPCoverParser.this.a(this.a, WebPCoverParser.this.k);
                        CloseableReference<CloseableImage> coverRef = CloseableReference.a(closeableStaticBitmap);
                        try {
                            // Status 32 is the flag WebpIncreaseProducer checks before it starts
                            // its follow-up request.
                            WebPCoverParser.this.j.b(coverRef, 32);
                        } finally {
                            coverRef.close();
                        }
                        if (WebPCoverParser.this.h != null) {
                            WebPCoverCacheStrategy strategy = WebPCoverParser.this.h;
                            String uri = WebPCoverParser.this.i;
                        }
                    } else {
                        // b(...) grows the options' size before the state returns to idle, so the
                        // next a(EncodedImage) call reads a larger prefix.
                        b(this.b);
                        WebPCoverParser.this.c.set(WebPCoverParser.a);
                    }
                }
            } finally {
                // Closing here covers every path, including a lost compareAndSet and a thrown
                // exception.
                this.a.close();
            }
        }

        private static Bitmap a(byte[] bytes) {
            WebPCoverDecoder decoder = ImagePipelineFactory.a().l();
            return decoder == null || bytes == null ? null : decoder.a(bytes);
        }

        /**
         * Does nothing when the options are missing or disabled, or when there is no decoder;
         * otherwise the probe result goes to WebPCoverOptions.a, which takes it if it is larger
         * and doubles the size if not.
         */
        private void b(byte[] bytes) {
            if (WebPCoverParser.this.d == null || !WebPCoverParser.this.d.a) {
                return;
            }
            WebPCoverDecoder decoder = ImagePipelineFactory.a().l();
            if (decoder == null || bytes == null) {
                return;
            }
            int size = decoder.b(bytes);
            WebPCoverParser.this.d.a(size);
        }
    }
}
