/*
 * Offers one process-wide Timer and one scheduled executor for the stats code. Both run on daemon
 * threads, so pending work does not keep the process alive on its own.
 */
package com.yy.hiidostatis.inner.util;

import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统计模块的后台线程：一个定时器与一个可延迟执行的线程池。
 */
public final class ThreadPool {
    private static final ThreadPool POOL = new ThreadPool();

    private final Timer mTimer = new Timer("hiido-timer", true);
    /**
     * Two core threads run both immediate and delayed tasks, and further tasks wait in the queue.
     */
    private final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // incrementAndGet numbers the threads from 1, which keeps each name distinct.
            Thread t = new Thread(r, "hiido-pool-" + mCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private ThreadPool() {
    }

    public static ThreadPool getPool() {
        return POOL;
    }

    public Timer getTimer() {
        return mTimer;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }

    /** delayMs 毫秒后执行 */
    public void execute(Runnable task, long delayMs) {
        // The delay counts from this call, and a delay of zero or less runs the task as soon as a
        // thread is free.
        mExecutor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
