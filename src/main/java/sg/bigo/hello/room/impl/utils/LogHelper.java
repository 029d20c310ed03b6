/*
 * Thin static facade over sg.bigo.log.Logger. Each method forwards the tag, the message and an
 * optional Throwable to the matching Logger call and returns its int result unchanged. logByFlag
 * picks the info or error level from a boolean.
 */
package sg.bigo.hello.room.impl.utils;

import sg.bigo.log.Logger;

public final class LogHelper {
    /**
     * Written only by setConfig.
     */
    private static LogLevel config;

    private static void setConfig(LogLevel level) {
        config = level;
    }

    public static int verbose(String tag, String msg) {
        return Logger.v(tag, msg);
    }

    private static int verboseWithThrowable(String tag, String msg, Throwable tr) {
        return Logger.v(tag, msg, tr);
    }

    public static int info(String tag, String msg) {
        return Logger.info(tag, msg);
    }

    private static int infoWithThrowable(String tag, String msg, Throwable tr) {
        return Logger.info(tag, msg, tr);
    }

    public static int debug(String tag, String msg) {
        return Logger.d(tag, msg);
    }

    private static int debugWithThrowable(String tag, String msg, Throwable tr) {
        return Logger.d(tag, msg, tr);
    }

    public static int warn(String tag, String msg) {
        return Logger.warn(tag, msg);
    }

    public static int warn(String tag, String msg, Throwable tr) {
        return Logger.warn(tag, msg, tr);
    }

    public static int error(String tag, String msg) {
        return Logger.error(tag, msg);
    }

    public static int error(String tag, String msg, Throwable tr) {
        return Logger.error(tag, msg, tr);
    }

    /**
     * A true flag logs at info level and false at error level; for example, logByFlag(tag, msg,
     * ok) puts the failure case at error priority.
     */
    public static int logByFlag(String tag, String msg, boolean flag) {
        if (flag) {
            return Logger.info(tag, msg);
        }
        return Logger.error(tag, msg);
    }

    private static int logByFlagWithThrowable(String tag, String msg, Throwable tr, boolean flag) {
        if (flag) {
            return Logger.info(tag, msg, tr);
        }
        return Logger.error(tag, msg, tr);
    }

    /**
     * Maps the LogLevel codes 0 to 4 to the letters V, D, I, W and E; any other int, such as 5 or
     * -1, falls back to "D".
     */
    private static String levelName(int level) {
        switch (level) {
            case 0:
                return "V";
            case 1:
                return "D";
            case 2:
                return "I";
            case 3:
                return "W";
            case 4:
                return "E";
            default:
                return "D";
        }
    }

    /**
     * Levels run from VERBOSE 0 up to ERROR 4, the same numbering that levelName decodes;
     * implementers also receive onLevelChanged as a notification hook.
     */
    public interface LogLevel {
        public static final int DEBUG = 1;
        public static final int ERROR = 4;
        public static final int INFO = 2;
        public static final int VERBOSE = 0;
        public static final int WARN = 3;

        void onLevelChanged();
    }
}
