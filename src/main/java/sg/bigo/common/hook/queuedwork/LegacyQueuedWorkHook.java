package sg.bigo.common.hook.queuedwork;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Hook for android.app.QueuedWork below Android 8.0:
 * replaces QueuedWork#sPendingWorkFinishers with a {@link PendingLinkedBlockQueue}
 * that holds back the finishers while pending.
 */
public final class LegacyQueuedWorkHook implements QueuedWorkHook {

    private final PendingLinkedBlockQueue pendingQueue = new PendingLinkedBlockQueue();

    private volatile boolean hooked = false;

    @Override
    public final void setPending(boolean pending) {
        if (hooked) {
            pendingQueue.setPendingStatus(pending);
        }
    }

    @Override
    public final void install() {
        try {
            Class<?> queuedWorkClazz = Class.forName("android.app.QueuedWork");

            Field field = queuedWorkClazz.getDeclaredField("sPendingWorkFinishers");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            ConcurrentLinkedQueue<Runnable> originQueue = (ConcurrentLinkedQueue<Runnable>)field.get(null);

            // keep the finishers already queued
            pendingQueue.addAll(originQueue);

            // The existing finishers were copied first; replacing the field before that would drop
            // them with the old queue.
            field.set(null, pendingQueue);

            // Only set once the field is replaced; if any step fails, setPending ignores every
            // later call.
            hooked = true;

        } catch (Exception reason) {
            hooked = false;
        } finally {
            // block pending work by default
            setPending(true);
        }
    }
}
