/*
 * Each factory numbers its threads from 1 with its own AtomicInteger, so names stay distinct even
 * when threads call newThread concurrently; for example, prefix "io" yields io-1, then io-2.
 */
package sg.bigo.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates threads named "prefix-N" with the given priority.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String mPrefix;
    private final int mPriority;
    private final AtomicInteger mCount = new AtomicInteger(1);

    public NamedThreadFactory(String prefix, int priority) {
        mPrefix = prefix;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, mPrefix + "-" + mCount.getAndIncrement());
        // The priority must lie between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY, or
        // setPriority throws IllegalArgumentException.
        thread.setPriority(mPriority);
        return thread;
    }
}
