/*
 * Owns one shared fixed-size thread pool and hands it runnables to run in the background.
 */
package com.drarario.daily.logic.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池。
 */
public final class TaskManager {

    /**
     * Processor count clamped to 2..4, e.g. 8 cores give 4 threads and 1 core gives 2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "drarario-task-" + count.getAndIncrement());
            // Threads run one step below normal priority and are numbered drarario-task-1, -2 and
            // so on.
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    });

    private TaskManager() {
    }

    public static Future<?> submit(BackgroundTask task) {
        // Since BackgroundTask catches Exception itself, the returned Future normally completes
        // without an exception for it.
        return EXECUTOR.submit(task);
    }

    public static Future<?> submit(Runnable runnable) {
        return EXECUTOR.submit(runnable);
    }
}
