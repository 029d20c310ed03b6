/*
 * Holds the two process-wide loggers, a plain one and an xlog one, plus their tags, all as static
 * fields. A null logger is never exposed. Setting null, or reading before anything was set, yields
 * the shared no-op logger whose every method returns 0.
 */
package com.yy.sdk.call;

public class SdkLog {

    public static interface Log {

        int v(String tag, String msg);

        int v(String tag, String msg, Throwable tr);

        int i(String tag, String msg);

        int i(String tag, String msg, Throwable tr);

        int d(String tag, String msg);

        int d(String tag, String msg, Throwable tr);

        int w(String tag, String msg);

        int w(String tag, String msg, Throwable tr);

        int e(String tag, String msg);

        int e(String tag, String msg, Throwable tr);
    }

    /**
     * A no-op logger that returns 0 for all ten methods; it stands in whenever no real logger has
     * been set.
     */
    private static Log sEmptyLog = new Log() {

        @Override
        public int v(String tag, String msg) {
            return 0;
        }

        @Override
        public int v(String tag, String msg, Throwable tr) {
            return 0;
        }

        @Override
        public int i(String tag, String msg) {
            return 0;
        }

        @Override
        public int i(String tag, String msg, Throwable tr) {
            return 0;
        }

        @Override
        public int d(String tag, String msg) {
            return 0;
        }

        @Override
        public int d(String tag, String msg, Throwable tr) {
            return 0;
        }

        @Override
        public int w(String tag, String msg) {
            return 0;
        }

        @Override
        public int w(String tag, String msg, Throwable tr) {
            return 0;
        }

        @Override
        public int e(String tag, String msg) {
            return 0;
        }

        @Override
        public int e(String tag, String msg, Throwable tr) {
            return 0;
        }

    };

    /**
     * Both start null and are replaced by sEmptyLog on the first get, so the getters never return
     * null.
     */
    private static Log sLog = null;
    private static Log sTraceLog = null;
    private static String sLogTag = "";
    private static String sXLogTag = "";

    public static void setLog(Log log) {
        // Passing null resets to the no-op logger rather than storing null.
        if (log == null) {
            sLog = sEmptyLog;
        } else {
            sLog = log;
        }
    }

    public static Log getLog() {
        if (sLog == null) {
            sLog = sEmptyLog;
        }
        return sLog;
    }

    public static void setXLog(Log log) {
        if (log == null) {
            sTraceLog = sEmptyLog;
        } else {
            sTraceLog = log;
        }
    }

    public static Log getXLog() {
        if (sTraceLog == null) {
            sTraceLog = sEmptyLog;
        }
        return sTraceLog;
    }

    /**
     * Tags default to the empty string and are stored exactly as given, null included.
     */
    public static void setLogTag(String tag) {
        sLogTag = tag;
    }

    public static String getLogTag() {
        return sLogTag;
    }

    public static void setXLogTag(String tag) {
        sXLogTag = tag;
    }

    public static String getXlogTag() {
        return sXLogTag;
    }

}
