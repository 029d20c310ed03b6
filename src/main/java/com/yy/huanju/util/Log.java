package com.yy.huanju.util;

import sg.bigo.log.Logger;

/**
 * App log entry: writes through {@link Logger} (its config decides logcat / xlog output); in debug
 * builds {@link BaseLog#wrapLogMsg(String)} appends the caller's location, so each method here calls
 * wrapLogMsg directly from the caller's frame.
 */
public class Log extends BaseLog {

    public static void setLogLevel(int logLevel) {
        Logger.setValue(KEY_LOG_LEVEL, logLevel);
    }

    public static int i(String tag, String msg) {
        return Logger.info(tag, wrapLogMsg(msg));
    }

    public static int i(String tag, String msg, Throwable tr) {
        return Logger.info(tag, wrapLogMsg(msg), tr);
    }

    public static int w(String tag, String msg) {
        return Logger.warn(tag, wrapLogMsg(msg));
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Logger.warn(tag, wrapLogMsg(msg), tr);
    }

    public static int e(String tag, String msg) {
        return Logger.error(tag, wrapLogMsg(msg));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Logger.error(tag, wrapLogMsg(msg), tr);
    }
}
