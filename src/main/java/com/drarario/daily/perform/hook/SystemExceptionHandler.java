/*
 * Keeps an ordered list of hooks and installs each one whose isNeeded returns true. Separately, it
 * replaces the process-wide default uncaught-exception handler with one that absorbs
 * TimeoutException. The list is filled once in the static initializer with WindowSessionHook,
 * ServiceHook and ActivityThreadHook, in that order.
 */
package com.drarario.daily.perform.hook;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import sg.bigo.log.Logger;

@SuppressWarnings("WeakerAccess")
public final class SystemExceptionHandler {
    private static final String tag = "SystemExceptionHandler";

    private static final ArrayList<Hook> hooks = new ArrayList<>();

    static {
        hooks.add(new WindowSessionHook());
        hooks.add(new ServiceHook());
        hooks.add(new ActivityThreadHook());
    }


    private static void installUncaughtHandler() {
        // install exception handler
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public final void uncaughtException(Thread t, Throwable e) {
                // A TimeoutException is only logged, never rethrown or passed on.
                if (e instanceof TimeoutException) {
                    Logger.error(tag, "TimeoutException occurs:" + t.getName() + ",msg:" + e.getMessage());
                    Logger.error(tag, "FinalizeWatchDogDaemon thread has been dead!");
                    return;
                }
                // Every other throwable goes to the previous handler; with none set, it is
                // dropped.
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * 安装所有Hook
     */
    private static void installHooks() {
        for (Hook hook : hooks) {
            if (hook.isNeeded()) {
                hook.install();
            }
        }
    }
}
