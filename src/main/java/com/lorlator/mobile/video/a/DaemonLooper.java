/*
 * Lazily starts one shared HandlerThread named daemon on the first getLooper call and returns its
 * Looper; synchronization keeps start from running twice.
 */
package com.lorlator.mobile.video.a;

import android.os.HandlerThread;
import android.os.Looper;

public final class DaemonLooper {

    private static boolean started;
    private static HandlerThread thread;

    static {
        thread = new HandlerThread("daemon");
    }

    public static synchronized Looper getLooper() {
        if (!started) {
            thread.start();
            started = true;
        }
        return thread.getLooper();
    }
}
