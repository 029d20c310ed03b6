/*
 * Hands out increasing ints seeded from the current time in milliseconds truncated to int,
 * wrapping past Integer.MAX_VALUE.
 */
package sg.bigo.sdk.network.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class SequenceCounter {
    public final AtomicInteger counter = new AtomicInteger((int) System.currentTimeMillis());

    public final int next() {
        return this.counter.incrementAndGet();
    }
}
