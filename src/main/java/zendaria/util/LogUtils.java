package zendaria.util;

import android.util.Log;

/**
 * SDK logging. Messages are written only while enabled ("set-debug" 1); errors always carry
 * their stack trace.
 */
public final class LogUtils {
    private static final String TAG = "zendaria";

    /** Switched by the "set-debug" command. */
    public static volatile boolean enabled = false;

    private LogUtils() {
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg, Throwable e) {
        if (enabled) {
            Log.e(TAG, msg, e);
        }
    }
}
