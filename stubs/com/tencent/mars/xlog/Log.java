// Stand-in for Tencent Mars xlog Log: static logging front that forwards to the installed LogImp (Xlog).
package com.tencent.mars.xlog;

/**
 * Forwards each call to the single backend set with setLogImp, which is read once per call from a
 * volatile field. With no backend set, this stub drops every message, unlike Mars Log, which
 * starts with a backend that writes to the Android log.
 */
public final class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    /** A log backend. */
    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp sLogImp;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        sLogImp = imp;
    }

    public static LogImp getImpl() {
        return sLogImp;
    }

    public static void appenderClose() {
        LogImp imp = sLogImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = sLogImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    private static void log(int level, String tag, String msg) {
        LogImp imp = sLogImp;
        if (imp != null) {
            imp.log(level, tag, msg);
        }
    }

    public static void f(String tag, String msg) {
        log(LEVEL_FATAL, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LEVEL_ERROR, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LEVEL_WARNING, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LEVEL_INFO, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(LEVEL_DEBUG, tag, msg);
    }

    public static void v(String tag, String msg) {
        log(LEVEL_VERBOSE, tag, msg);
    }
}
