/*
 * Base class for background work whose run() wraps execute() so exceptions are logged with the
 * subclass name rather than thrown.
 */
package com.drarario.daily.logic.task;

import com.drarario.daily.util.Logger;

/**
 * 在后台线程执行的任务，交给 {@link TaskManager#submit(BackgroundTask)} 运行。
 */
public abstract class BackgroundTask implements Runnable {
    private static final String TAG = "BackgroundTask";

    /**
     * 在后台线程执行的工作
     */
    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            Logger.exception(TAG, getClass().getName(), e);
        }
    }
}
