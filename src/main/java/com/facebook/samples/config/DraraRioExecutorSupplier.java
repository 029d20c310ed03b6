/*
 * Supplies the image pipeline with four thread pools. Each pool has a fixed thread count and an
 * unbounded queue: two threads for local storage I/O, one thread per CPU core for decoding, one
 * per core for background work, and one thread for lightweight tasks. Every pool lets idle threads
 * exit after a minute, so an idle pool holds no threads.
 */
package com.facebook.samples.config;

import android.os.Process;

import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.PriorityThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DraraRioExecutorSupplier implements ExecutorSupplier {
    private final ThreadPoolExecutor ioBoundExecutor;

    private final ThreadPoolExecutor decodeExecutor;

    private final ThreadPoolExecutor backgroundExecutor;

    private final ThreadPoolExecutor lightWeightBackgroundExecutor;

    private static final int KEEP_ALIVE_SECONDS = 1 * 60;
    private static final int CORE_POOL_SIZE = 2;
    private static final int LIGHTWEIGHT_POOL_SIZE = 1;

    public DraraRioExecutorSupplier() {
        // The core count is read once here, so a device with 8 cores gets at most 8 decode threads
        // and 8 background threads.
        int numberOfCores = Runtime.getRuntime().availableProcessors();
        // Core and maximum size are equal and the LinkedBlockingQueue has no capacity limit, so
        // extra tasks wait in the queue instead of starting threads or being rejected.
        ioBoundExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                CORE_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoIoBoundExecutor", true));
        // By default, core threads of a ThreadPoolExecutor never time out. With this call, the 2
        // threads exit after KEEP_ALIVE_SECONDS idle and are recreated when the next task arrives.
        ioBoundExecutor.allowCoreThreadTimeOut(true);

        decodeExecutor = new ThreadPoolExecutor(
                numberOfCores,
                numberOfCores,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoDecodeExecutor", true));

        decodeExecutor.allowCoreThreadTimeOut(true);

        backgroundExecutor = new ThreadPoolExecutor(
                numberOfCores,
                numberOfCores,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoBackgroundExecutor", true));
        backgroundExecutor.allowCoreThreadTimeOut(true);

        // A single thread, so tasks handed to forLightweightBackgroundTasks() run one at a time in queue order.
        lightWeightBackgroundExecutor = new ThreadPoolExecutor(
                LIGHTWEIGHT_POOL_SIZE,
                LIGHTWEIGHT_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoLightWeightBackgroundExecutor", true));
        lightWeightBackgroundExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Each getter returns the same pool instance on every call, so all work of one kind shares
     * that pool's threads.
     */
    @Override
    public final Executor forLocalStorageRead() {
        return ioBoundExecutor;
    }

    /**
     * Same pool as forLocalStorageRead(), so work from both shares its 2 threads.
     */
    @Override
    public final Executor forLocalStorageWrite() {
        return ioBoundExecutor;
    }

    @Override
    public final Executor forDecode() {
        return decodeExecutor;
    }

    @Override
    public final Executor forBackgroundTasks() {
        return backgroundExecutor;
    }

    @Override
    public final Executor forLightweightBackgroundTasks() {
        return lightWeightBackgroundExecutor;
    }

}
