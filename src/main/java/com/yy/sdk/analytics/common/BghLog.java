/*
 * Logs to Android Log when debugging is on and the message's level is at least the configured
 * minimum. Levels are compared by a fixed rank, with Verbose lowest and Error in the default
 * branch as highest. Arguments are applied with String.format only when present.
 */
package com.yy.sdk.analytics.common;

import android.util.Log;

import com.yy.sdk.analytics.core.BghAgent;

import java.util.Locale;

/**
 * 统计 SDK 的日志：仅在 BghConstants.sDebugEnabled 时输出，且不低于 BghConstants.sDebugLevel。
 * msg 可带 String.format 占位符。
 */
public final class BghLog {

    private BghLog() {
    }

    private static int rank(BghAgent.LogLevel level) {
        // Any level not listed, including Error, ranks 4.
        switch (level) {
            case Verbose:
                return 0;
            case Debug:
                return 1;
            case Info:
                return 2;
            case Warn:
                return 3;
            default:
                return 4;
        }
    }

    private static boolean enabled(BghAgent.LogLevel level) {
        BghAgent.LogLevel min = BghConstants.sDebugLevel;
        // A null minimum level lets every level through while debugging is on.
        return BghConstants.sDebugEnabled && (min == null || rank(level) >= rank(min));
    }

    private static String format(String msg, Object... args) {
        // With no arguments, the message is returned as is, so a literal '%' in it is never
        // parsed.
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            // Locale.ENGLISH keeps formatted numbers in ASCII digits regardless of the device
            // locale.
            return String.format(Locale.ENGLISH, msg, args);
        } catch (Exception e) {
            // A format error falls back to the raw message instead of failing the logging call.
            return msg;
        }
    }

    public static void d(String tag, String msg, Object... args) {
        if (enabled(BghAgent.LogLevel.Debug)) {
            Log.d(tag, format(msg, args));
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (enabled(BghAgent.LogLevel.Info)) {
            Log.i(tag, format(msg, args));
        }
    }

    public static void e(String tag, String msg, Object... args) {
        if (enabled(BghAgent.LogLevel.Error)) {
            Log.e(tag, format(msg, args));
        }
    }
}
