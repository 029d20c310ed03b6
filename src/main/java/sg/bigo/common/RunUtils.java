package sg.bigo.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, through one shared main-looper Handler.
 */
public final class RunUtils {

    /** The main-thread Handler, created on first use. */
    public static final LazyHandler HANDLER_HOLDER = new LazyHandler();

    private RunUtils() {
    }

    public static final class LazyHandler {
        private volatile Handler mHandler;

        private LazyHandler() {
        }

        public Handler get() {
            Handler handler = mHandler;
            if (handler == null) {
                synchronized (this) {
                    handler = mHandler;
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                        mHandler = handler;
                    }
                }
            }
            return handler;
        }
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (isUiThread()) {
            task.run();
        } else {
            HANDLER_HOLDER.get().post(task);
        }
    }

    /** Always queues the task on the main thread, even when called from it. */
    public static void post(Runnable task) {
        HANDLER_HOLDER.get().post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER_HOLDER.get().postDelayed(task, delayMillis);
    }

    /**
     * Queues the task on the main thread; tasks run one at a time in the order given. The message SDK's listener
     * dispatch runs through here, so its listener list is touched by one thread and its listeners, screens among
     * them, are called on the main thread.
     */
    public static void execute(Runnable task) {
        HANDLER_HOLDER.get().post(task);
    }
}
