/*
 * Posts runnables either through a caller-supplied Scheduler or, when none is given, through its
 * own single-thread scheduled executor, with delays in milliseconds. Any throwable raised while
 * posting is recorded by ExceptionCollector rather than thrown to the caller. shutdown affects
 * only the built-in executor.
 */
package sg.bigo.sdk.antisdk.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.antisdk.config.Scheduler;
import sg.bigo.sdk.antisdk.bio.collectors.ExceptionCollector;

/**
 * A lightweight wrapper for {@link ScheduledExecutorService}.
 */
public final class TaskScheduler {

    /**
     * Stays null when a custom Scheduler is supplied, so shutdown then does nothing.
     */
    public ScheduledExecutorService executor;

    private Scheduler poster;

    public TaskScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            // One thread means tasks run one at a time in due-time order, so periodic checks
            // posted here never overlap.
            executor = Executors.newSingleThreadScheduledExecutor();
            poster = new Scheduler() {
                @Override
                public void post(Runnable r, long delay) throws Throwable {
                    // After shutdown, schedule throws RejectedExecutionException, which
                    // postDelayed catches and records.
                    executor.schedule(r, delay, TimeUnit.MILLISECONDS);
                }
            };
        } else {
            poster = scheduler;
        }
    }

    public final void post(Runnable r) {
        postDelayed(r, 0);
    }

    public final void postDelayed(Runnable r, long delay) {
        try {
            poster.post(r, delay);
        } catch (Throwable t) {
            ExceptionCollector.getInstance().recordException(t);
        }
    }

    public final void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }
}
