/*
 * Runs tasks on one shared scheduler thread created when the class loads, so submitted tasks never
 * overlap and run in order of due time.
 */
package sg.bigo.sdk.blivestat;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TaskScheduler {
    private static ScheduledExecutorService executor = null;

    static {
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    public static ScheduledFuture schedule(Runnable command) {
        return executor.schedule(command, 0, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture scheduleDelayed(Runnable command, long millis) {
        return executor.schedule(command, millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Null, finished or cancelled futures are left alone; cancel(true) interrupts a task that is
     * already running.
     */
    public static void cancel(ScheduledFuture future) {
        if (future != null && !future.isCancelled() && !future.isDone()) {
            future.cancel(true);
        }
    }
}
