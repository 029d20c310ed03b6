/*
 * Keeps four RxJava schedulers, one per task type, each backed by its own fixed-size thread pool.
 * Every public call funnels into executeDelayed, which wraps the task in an Action0, schedules it
 * on a fresh Worker and returns that worker as the Subscription. The single instance is created
 * lazily with double-checked locking, and init only forces that creation early. Failures are
 * logged or, when an error callback is given, posted to the main thread through one shared
 * Handler; Callable results reach the main thread the same way.
 */
package sg.bigo.core.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.EnumMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import sg.bigo.common.callback.ResultCallback;
import sg.bigo.log.Logger;

/**
 * Runs tasks in one thread pool per {@link TaskType}. Every call returns a Subscription;
 * {@link #cancel(Subscription)} drops a task that has not started yet. Results and errors of
 * tasks with a callback are delivered on the main thread.
 */
public final class TaskExecutor {

    private static final String TAG = "TaskExecutor";
    /**
     * At least 2 even on a single-core device; this sets both sizes of the WORK pool.
     */
    private static final int CPU_COUNT = Math.max(2, Runtime.getRuntime().availableProcessors());

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TaskExecutor sInstance;

    private final EnumMap<TaskType, Scheduler> mSchedulers = new EnumMap<>(TaskType.class);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
        // Every pool runs at its max size (IO 4 threads, NETWORK 6, WORK CPU_COUNT, BACKGROUND 2);
        // the core argument only decides whether idle threads time out.
        mSchedulers.put(TaskType.IO, Schedulers.from(newPool("task-io", 2, 4, Process.THREAD_PRIORITY_BACKGROUND)));
        mSchedulers.put(TaskType.NETWORK, Schedulers.from(newPool("task-net", 2, 6, Process.THREAD_PRIORITY_BACKGROUND)));
        mSchedulers.put(TaskType.WORK, Schedulers.from(newPool("task-work", CPU_COUNT, CPU_COUNT, Process.THREAD_PRIORITY_DEFAULT)));
        mSchedulers.put(TaskType.BACKGROUND, Schedulers.from(newPool("task-bg", 1, 2, Process.THREAD_PRIORITY_LOWEST)));
    }

    /**
     * Creates the pools ahead of the first task; called once at application start.
     */
    public static void init() {
        getInstance();
    }

    public static TaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (TaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new TaskExecutor();
                }
            }
        }
        return sInstance;
    }

    private static ExecutorService newPool(final String name, int core, int max, final int priority) {
        // Core and max size are both max, so with an unbounded LinkedBlockingQueue the pool grows
        // to max threads and then queues further tasks, never exceeding max. When core < max,
        // allowCoreThreadTimeOut lets every thread end after 30 seconds idle; WORK has core equal
        // to max, so its threads stay.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(max, max, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(final Runnable r) {
                return new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The priority is set inside the new thread because
                        // Process.setThreadPriority applies to the calling thread.
                        Process.setThreadPriority(priority);
                        r.run();
                    }
                }, name + "-" + mCount.getAndIncrement());
            }
        });
        // idle threads above the core size time out
        pool.allowCoreThreadTimeOut(core < max);
        return pool;
    }

    public Subscription execute(TaskType type, Runnable task) {
        // A zero delay makes executeDelayed schedule at once rather than with a timer.
        return executeDelayed(type, 0L, task, null);
    }

    /**
     * @param onError gets, on the main thread, what the task threw
     */
    public Subscription execute(TaskType type, Runnable task, ResultCallback<Throwable> onError) {
        return executeDelayed(type, 0L, task, onError);
    }

    public Subscription executeDelayed(TaskType type, long delayMillis, Runnable task) {
        return executeDelayed(type, delayMillis, task, null);
    }

    /**
     * Runs the callable in the pool and hands its result to the callback on the main thread;
     * nothing is delivered when the callable throws.
     */
    public <T> Subscription execute(TaskType type, final Callable<T> task, final ResultCallback<T> callback) {
        return executeDelayed(type, 0L, new Runnable() {
            @Override
            public void run() {
                final T result;
                try {
                    // Exceptions from call are caught here, so the callback gets nothing and
                    // executeDelayed's onError, passed as null, is not involved; an Error still
                    // escapes to executeDelayed and is logged there.
                    result = task.call();
                } catch (Exception e) {
                    Logger.error(TAG, "task failed", e);
                    return;
                }
                // A null callback still runs the task; only the delivery of its result is skipped.
                if (callback != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(result);
                        }
                    });
                }
            }
        }, null);
    }

    private Subscription executeDelayed(TaskType type, long delayMillis, final Runnable task,
                                        final ResultCallback<Throwable> onError) {
        // A null type falls back to BACKGROUND.
        Scheduler scheduler = mSchedulers.get(type == null ? TaskType.BACKGROUND : type);
        // Each call gets its own Worker, so unsubscribing it cancels only this task.
        final Scheduler.Worker worker = scheduler.createWorker();
        Action0 action = new Action0() {
            @Override
            public void call() {
                try {
                    task.run();
                } catch (final Throwable t) {
                    if (onError == null) {
                        Logger.error(TAG, "task failed", t);
                    } else {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onError.accept(t);
                            }
                        });
                    }
                } finally {
                    // Releases this task's worker once the action ends, whether it returned or
                    // threw.
                    worker.unsubscribe();
                }
            }
        };
        // Zero or negative delays both schedule immediately.
        if (delayMillis > 0) {
            worker.schedule(action, delayMillis, TimeUnit.MILLISECONDS);
        } else {
            worker.schedule(action);
        }
        // The returned Subscription is the worker itself; once the task has run it is already
        // unsubscribed, so a later cancel finds isUnsubscribed true and does nothing.
        return worker;
    }

    /**
     * Drops the task if it has not run yet; null is ignored.
     */
    public static void cancel(Subscription subscription) {
        // The isUnsubscribed check makes repeated cancels, and cancels after the task ends, do
        // nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
