/*
 * Logs formatted messages through android.util.Log under one shared, mutable tag. Each level
 * method passes its message through format, which applies String.format with Locale.US only when
 * arguments are given.
 */
package sg.bigo.web.webcache.core;

import android.util.Log;

import java.util.Locale;

public final class WebCacheLog {
    public static String TAG = "WebCache";

    private static void setTag(String tag) {
        format("Changing log tag to %s", tag);
        TAG = tag;
    }

    public static void log(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    private static void errorWithThrowable(Throwable throwable, String format, Object... args) {
        Log.e(TAG, format(format, args), throwable);
    }

    private static String format(String format, Object... args) {
        // 无参数时原样返回，避免消息中的 % 被当作格式符
        if (args == null || args.length == 0) {
            return format;
        }
        return String.format(Locale.US, format, args);
    }
}
