/*
 * Runs tasks on one shared pool of two threads, either at once or after a delay, and cancels
 * delayed tasks through the future that executeDelayed returns.
 */
package sg.bigo.crashreporter.base;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class BackgroundExecutor {
    private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void cancel(ScheduledFuture scheduledFuture) {
        if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
            // Passing true interrupts the task if it is already running; a null or already
            // cancelled future is ignored.
            scheduledFuture.cancel(true);
        }
    }

    public static ScheduledFuture executeDelayed(long delayMillis, Runnable runnable) {
        return executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
