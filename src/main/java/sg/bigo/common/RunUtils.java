package sg.bigo.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on the main thread (through one shared main-looper Handler) or on a shared pool of
 * background threads.
 */
public final class RunUtils {

    /** The main-thread Handler, created on first use. */
    public static final LazyHandler HANDLER_HOLDER = new LazyHandler();

    private static volatile ExecutorService sBackground;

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

    /** Runs the task on a background thread. */
    public static void execute(Runnable task) {
        ExecutorService executor = sBackground;
        if (executor == null) {
            synchronized (RunUtils.class) {
                executor = sBackground;
                if (executor == null) {
                    executor = Executors.newCachedThreadPool(new ThreadFactory() {
                        private final AtomicInteger mCount = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "run-utils-" + mCount.getAndIncrement());
                            t.setPriority(Thread.NORM_PRIORITY - 1);
                            return t;
                        }
                    });
                    sBackground = executor;
                }
            }
        }
        executor.execute(task);
    }
}
