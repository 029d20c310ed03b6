/*
 * On API 26 and later, replaces the static sFinishers and sWork lists of android.app.QueuedWork
 * with subclasses whose poll, clone and clear do nothing while pending. Both lists share one
 * PendingStrategy. Pending holds only when the hook succeeded, the flag is set and the caller is
 * not QueuedWork's own handler thread. That thread's name is read once by reflection and cached.
 */
package sg.bigo.framework.old.base.optimize;

import android.os.Handler;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

public final class OreoHook implements HookStrategy {

    private static final String NOT_FOUND_THREAD_NAME = "thread_name_not_found";

    private String queueThreadName;
    private volatile boolean hooked = false;
    private PendingStrategy pendingStrategy = new PendingStrategy() {
        @Override
        public final boolean isPending() {
            String queueThreadName = getQueueThreadName();
            // If the handler thread name could not be found, pending is always false, so both
            // lists behave like plain LinkedLists.
            if (NOT_FOUND_THREAD_NAME.equals(queueThreadName)) {
                return false;
            }
            return !(Thread.currentThread().getName().equals(queueThreadName)) && pending;
        }
    };
    private LinkedList<Runnable> finishers;
    private LinkedList<Runnable> work;
    boolean pending;

    public OreoHook() {
        pending = false;
        finishers = new PendingFinisherList(pendingStrategy);
        work = new PendingWorkList(pendingStrategy);
    }

    synchronized String getQueueThreadName() {
        try {
            // The empty check makes this a one-time lookup; the failure marker is non-empty, so a
            // failed lookup is never retried.
            if (TextUtils.isEmpty(queueThreadName)) {
                Class<?> cls = Class.forName("android.app.QueuedWork");
                Field handlerField = cls.getDeclaredField("sHandler");
                handlerField.setAccessible(true);
                Handler handler = (Handler) handlerField.get(null);
                // sHandler may not exist yet, so getHandler is invoked to obtain it; a null result
                // throws inside the try and lands in the catch.
                if (handler == null) {
                    Method method = cls.getDeclaredMethod("getHandler");
                    method.setAccessible(true);
                    handler = (Handler) method.invoke(null);
                }
                queueThreadName = handler.getLooper().getThread().getName();
            }
        } catch (Exception e) {
            queueThreadName = NOT_FOUND_THREAD_NAME;
        }
        return queueThreadName;
    }

    @Override
    public final void hook() {
        try {
            Class<?> queuedWorkClass = Class.forName("android.app.QueuedWork");
            Field finishersField = queuedWorkClass.getDeclaredField("sFinishers");
            finishersField.setAccessible(true);
            LinkedList<Runnable> finishers = (LinkedList<Runnable>) finishersField.get(null);
            // Existing entries are copied into the replacement before the static field is swapped,
            // so nothing already queued is lost.
            this.finishers.addAll(finishers);
            finishersField.set(null, this.finishers);

            Field workField = queuedWorkClass.getDeclaredField("sWork");
            workField.setAccessible(true);
            LinkedList<Runnable> works = (LinkedList<Runnable>) workField.get(null);
            this.work.addAll(works);
            workField.set(null, this.work);

            hooked = true;
        } catch (Exception e) {
            hooked = false;
        } finally {
            // Turns pending on right after hooking; setPendingStatus ignores this when hooked is
            // false.
            setPendingStatus(true);
        }
    }

    @Override
    public final void setPendingStatus(boolean isPending) {
        if (hooked) {
            pending = isPending;
        }
    }
}
