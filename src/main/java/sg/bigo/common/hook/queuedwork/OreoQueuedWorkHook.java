package sg.bigo.common.hook.queuedwork;

import android.os.Handler;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * Hook for android.app.QueuedWork for android versions >= 8.0:
 * replaces QueuedWork#sFinishers and QueuedWork#sWork with lists that,
 * while pending, hold back their work on every thread except the QueuedWork handler thread.
 */
public final class OreoQueuedWorkHook implements QueuedWorkHook{

    private static final String NOT_FOUND_THREAD_NAME = "thread_name_not_found";

    /**
     * the thread name of the QueuedWork handler
     */
    private String threadName;

    private volatile boolean hooked = false;

    private PendingStrategy strategy =
        new PendingStrategy() {
            @Override
            public final boolean isBlocked() {
                String resolvedThreadName = resolveThreadName();
                // without a known handler thread nothing is blocked
                if (NOT_FOUND_THREAD_NAME.equals(resolvedThreadName)) {
                    return false;
                }
                final String currentThreadName = Thread.currentThread().getName();
                // Blocks only while pending and only off the handler thread, so QueuedWork's own
                // thread can still drain both lists.
                return !currentThreadName.equals(resolvedThreadName) && pending;
            }
        };

    // While pending, runnables can only be taken on the thread named threadName
    private LinkedList<Runnable> finishers = new PendingFinisherList(strategy);

    // While pending, runnables can only be taken on the thread named threadName
    private LinkedList<Runnable> workList = new PendingWorkList(strategy);

    /**
     * Indicator of whether background work should be delayed
     */
    boolean pending = false;

    /**
     * Synchronized because isBlocked calls this from any thread. A failure stores
     * NOT_FOUND_THREAD_NAME, which is not empty, so the lookup is never retried.
     */
    synchronized String resolveThreadName() {
        // the thread name of the QueuedWork handler
        try {
            // resolve only until a name is found
            if (TextUtils.isEmpty(threadName)) {
                Class<?> queuedWork = Class.forName("android.app.QueuedWork");
                Field sHandler = queuedWork.getDeclaredField("sHandler");
                sHandler.setAccessible(true);
                Handler handler = (Handler) sHandler.get(null);
                // Falls back to getHandler when the static field is not set yet.
                if (handler == null) {
                    Method getHandler = queuedWork.getDeclaredMethod("getHandler");
                    getHandler.setAccessible(true);
                    handler = (Handler) getHandler.invoke(null);
                }
                // A null handler throws here and ends in the NOT_FOUND_THREAD_NAME fallback.
                threadName = handler.getLooper().getThread().getName();
            }
        } catch (Exception thr) {
            threadName = NOT_FOUND_THREAD_NAME;
        }
        return threadName;
    }

    @Override
    public final void install() {
        try {
            Class<?> queuedWorkClass = Class.forName("android.app.QueuedWork");

            Field finishersField = queuedWorkClass.getDeclaredField("sFinishers");
            finishersField.setAccessible(true);
            @SuppressWarnings("unchecked")
            LinkedList<Runnable> lsHost = (LinkedList<Runnable>) finishersField.get(null);
                // Copies the existing entries before swapping the field, so they are not lost.
                finishers.addAll(lsHost);
                finishersField.set(null, finishers);

            Field workField = queuedWorkClass.getDeclaredField("sWork");
            workField.setAccessible(true);
            @SuppressWarnings("unchecked")
            LinkedList<Runnable> lsDelegate = (LinkedList<Runnable>) workField.get(null);
                workList.addAll(lsDelegate);
                workField.set(null, workList);

            // If sWork fails after sFinishers was swapped, hooked stays false, pending stays
            // false, and neither list ever blocks.
            hooked = true;

        } catch (Exception reason) {
            hooked = false;
        } finally {
            // A no-op when hooking failed.
            setPending(true);
        }
    }

    @Override
    public final void setPending(boolean pending) {
        // Ignored until install succeeded.
        if (hooked) {
            this.pending = pending;
        }
    }
}
