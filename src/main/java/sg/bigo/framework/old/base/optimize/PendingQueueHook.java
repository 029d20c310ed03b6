/*
 * Below API 26, swaps the static sPendingWorkFinishers queue of android.app.QueuedWork for a
 * PendingLinkedBlockQueue that holds the same entries. The pending switch reaches the queue only
 * after the swap succeeds. If any reflective step throws, hooked stays false and the platform
 * queue stays in place. Unlike OreoHook, pending applies to every calling thread.
 */
package sg.bigo.framework.old.base.optimize;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PendingQueueHook implements HookStrategy {

    private final PendingLinkedBlockQueue pendingQueue;
    private volatile boolean hooked;

    public PendingQueueHook() {
        pendingQueue = new PendingLinkedBlockQueue();
        hooked = false;
    }

    @Override
    public final void setPendingStatus(boolean isPending) {
        if (hooked) {
            pendingQueue.setPendingStatus(isPending);
        }
    }

    @Override
    public final void hook() {
        try {
            Field field = Class.forName("android.app.QueuedWork").getDeclaredField(
                    "sPendingWorkFinishers");
            field.setAccessible(true);
            ConcurrentLinkedQueue<Runnable> queue = (ConcurrentLinkedQueue<Runnable>) field.get(
                    null);
            pendingQueue.addAll(queue);
            field.set(null, pendingQueue);
            hooked = true;
        } catch (Exception ex) {
            hooked = false;
        } finally {
            setPendingStatus(true);
        }
    }
}
