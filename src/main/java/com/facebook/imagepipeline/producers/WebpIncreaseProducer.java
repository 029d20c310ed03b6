/*
 * Wraps the next producer so that every call on the consumer passes straight to the downstream
 * consumer first. A result flagged 32 then starts a follow-up pass through the same next producer,
 * using the same downstream consumer wrapped in a new WebpIncreaseConsumer. Results from that pass
 * also reach the original consumer, and a flagged result from it would start another pass.
 */
package com.facebook.imagepipeline.producers;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.Executor;

/**
 * Once a result with status flag 32 arrives, issues a second request for the same image
 * with the builder flag {@code r} set.
 */
public class WebpIncreaseProducer implements Producer<CloseableReference<CloseableImage>> {
    /**
     * Must stay equal to ProducerNameMap.WEBP_INCREASE_PRODUCER.
     */
    public static final String a = "WI";
    /**
     * Next producer, used for the first pass and for every follow-up pass.
     */
    final Producer<CloseableReference<CloseableImage>> c;
    private final Executor b;

    public WebpIncreaseProducer(Executor executor,
                               Producer<CloseableReference<CloseableImage>> nextProducer) {
        this.b = Preconditions.a(executor);
        this.c = Preconditions.a(nextProducer);
    }

    @Override
    public final void a(Consumer<CloseableReference<CloseableImage>> consumer, ProducerContext context) {
        c.a(new WebpIncreaseConsumer(consumer, context), context);
    }

    /**
     * Returns early when either argument is null. The follow-up request is built from context.a()
     * on the calling thread, and the producer call is then run on executor b rather than on the
     * thread that delivered the flagged result.
     */
    private void b(final Consumer<CloseableReference<CloseableImage>> consumer,
                   final ProducerContext context) {
        if (consumer == null || context == null) {
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.a(context.a());
        builder.r = true;
        final ImageRequest request = builder.q();
        b.execute(new Runnable() {
            @Override
            public void run() {
                c.a(new WebpIncreaseConsumer(consumer, context), new SettableProducerContext(request, context));
            }
        });
    }

    class WebpIncreaseConsumer implements Consumer<CloseableReference<CloseableImage>> {
        /**
         * Volatile so that a b() call on another thread sees the latest value.
         */
        private volatile boolean d = false;
        private final Consumer<CloseableReference<CloseableImage>> b;
        private final ProducerContext c;

        WebpIncreaseConsumer(Consumer<CloseableReference<CloseableImage>> consumer,
                             ProducerContext context) {
            this.b = consumer;
            this.c = context;
        }

        @Override
        public final void b(CloseableReference<CloseableImage> image, int status) {
            // Forwarding comes before the flag check, so the downstream consumer receives the
            // flagged result before any follow-up request is made.
            b.b(image, status);
            // Overwritten on every result, so a later unflagged result makes cancellation pass
            // through again.
            d = BaseConsumer.b(status, 32);
            // Only a BaseProducerContext triggers the follow-up; with any other context the result
            // just passes through.
            if (d && c instanceof BaseProducerContext) {
                BaseProducerContext.a(((BaseProducerContext) c).j());
                WebpIncreaseProducer.this.b(b, c);
            }
        }

        private void a(CloseableReference<CloseableImage> image, int status) {
            b.b(image, status);
            d = BaseConsumer.b(status, 32);
            if (d && c instanceof BaseProducerContext) {
                BaseProducerContext.a(((BaseProducerContext) c).j());
                WebpIncreaseProducer.this.b(b, c);
            }
        }

        @Override
        public final void b(Throwable th) {
            // Failures are forwarded whatever the value of d.
            b.b(th);
        }

        // Cancellation is not passed on once a flagged result has started the second request.
        @Override
        public final void b() {
            if (!d) {
                b.b();
            }
        }

        @Override
        public final void b(float progress) {
            b.b(progress);
        }
    }
}
