/*
 * Routes log text at five levels to a replaceable delegate after copying it to RemoteLog. Each
 * level has a plain overload and a Throwable overload that follow one path: RemoteLog, then the
 * delegate's isLoggable check, then a single write. Above MAX_LENGTH characters, that write
 * becomes one write for each part returned by Logger.splitLog. The delegate is a public static
 * field that setDelegate replaces and resetDelegate restores to a new LogcatConfig; setting it to
 * null makes later calls throw NullPointerException.
 */
package sg.bigo.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * Static logging facade that forwards messages to a configurable delegate.
 * Messages longer than {@link #MAX_LENGTH} are split before being written.
 */
public final class Log2 {

    public static final String EMPTY = "";

    public static final String LEVEL_KEY = "level";

    public static final String LIMIT_KEY = "limit";

    @Deprecated
    public static boolean enabled = true;

    /**
     * Read on every call rather than cached, so a replacement applies from the next message on.
     */
    public static Logger.LogConfig delegate = new Logger.LogcatConfig();

    public static void setDelegate(Logger.LogConfig delegate) {
        Log2.delegate = delegate;
    }

    public static void resetDelegate() {
        Log2.delegate = new Logger.LogcatConfig();
    }

    private static void setValue(String key, Object value) {
        Log2.delegate.setValue(key, value);
    }

    public static void flush() {
        Log2.delegate.flush();
    }

    /**
     * True only when the delegate's level value is an Integer equal to Log.VERBOSE; a missing or
     * non-Integer value gives false.
     */
    private static boolean isVerbose() {
        Object level = Log2.delegate.getValue(LEVEL_KEY);
        return level != null && level instanceof Integer && ((Integer)level).intValue() == Log.VERBOSE;
    }

    /**
     * Messages of up to 512 characters go in one delegate call; a 1300-character message goes to
     * Logger.splitLog and each returned part is written separately.
     */
    private static final int MAX_LENGTH = 512;

    /**
     * Empty or null text is dropped before anything else, so RemoteLog never sees it; the method
     * returns 0 when the text is dropped or filtered.
     */
    public static int verbose(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }

        // RemoteLog is called before the isLoggable check, so it also receives messages that the
        // delegate filters out.
        RemoteLog.log(Log.VERBOSE, tag, msg);
        if (!Log2.delegate.isLoggable(Log.VERBOSE)) {
            return 0;
        }

        if (msg.length() <= MAX_LENGTH) {
            return Log2.delegate.verbose(tag, msg);
        }
        // The part results are summed, then reduced to 1 if the sum is positive, otherwise 0.
        int r = 0;
        for (String part : Logger.splitLog(msg)) {
            r += Log2.delegate.verbose(tag, part);
        }
        return r > 0? 1 : 0;

    }

    /**
     * Unlike the plain overload, RemoteLog gets the raw msg and tr before any emptiness check, and
     * the text is combined with the throwable only after the level passes.
     */
    public static int verbose(String tag, String msg, Throwable tr) {
        RemoteLog.log(Log.VERBOSE, tag, msg, tr);
        if (!Log2.delegate.isLoggable(Log.VERBOSE)) {
            return 0;
        }

        msg = Logger.combine(msg, tr);
        // The emptiness test applies to the combined text, not to msg alone.
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (msg.length() <= MAX_LENGTH) {
            return Log2.delegate.verbose(tag, msg);
        }
        int r = 0;
        for (String part : Logger.splitLog(msg)) {
            r += Log2.delegate.verbose(tag, part);
        }
        return r > 0? 1 : 0;
    }

    /**
     * Same path as verbose(String, String) at INFO level; the plain debug, warn and error
     * overloads repeat it for their levels.
     */
    public static int info(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        RemoteLog.log(Log.INFO, tag, msg);
        if (!Log2.delegate.isLoggable(Log.INFO)) {
            return 0;
        }

        if (msg.length() <= MAX_LENGTH) {
            return Log2.delegate.info(tag, msg);
        }
        int r = 0;
        for (String part : Logger.splitLog(msg)) {
            r += Log2.delegate.info(tag, part);
        }
        return r > 0? 1 : 0;
    }

    /**
     * Same path as the verbose Throwable overload at INFO level, as are the debug, warn and error
     * Throwable overloads.
     */
    public static int info(String tag, String msg, Throwable tr) {
        RemoteLog.log(Log.INFO, tag, msg, tr);
        if (!Log2.delegate.isLoggable(Log.INFO)) {
            return 0;
        }
        msg = Logger.combine(msg, tr);
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (msg.length() <= MAX_LENGTH) {
            return Log2.delegate.info(tag, msg);
        }
        int r = 0;
        for (String part : Logger.splitLog(msg)) {
            r += Log2.delegate.info(tag, part);
        }
        return r > 0? 1 : 0;
    }

    public static int debug(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        RemoteLog.log(Log.DEBUG, tag, msg);
        if (!Log2.delegate.isLoggable(Log.DEBUG)) {
            return 0;
        }
        if (msg.length() <= MAX_LENGTH) {
            return Log2.delegate.debug(tag, msg);
        }
        int r = 0;
        for (String part : Logger.splitLog(msg)) {
            r += Log2.delegate.debug(tag, part);
        }
        return r > 0? 1 : 0;
    }

    public static int debug(String tag, String msg, Throwable tr) {
        RemoteLog.log(Log.DEBUG, tag, msg, tr);
        if (!Log2.delegate.isLoggable(Log.DEBUG)) {
            return 0;
        }
        msg = Logger.combine(msg, tr);
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (msg.length() <= MAX_LENGTH) {
            return Log2.delegate.debug(tag, msg);
        }
        int r = 0;
        for (String part : Logger.splitLog(msg)) {
            r += Log2.delegate.debug(tag, part);
        }
        return r > 0? 1 : 0;
    }

    public static int warn(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        RemoteLog.log(Log.WARN, tag, msg);
        if (!Log2.delegate.isLoggable(Log.WARN)) {
            return 0;
        }
        if (msg.length() <= MAX_LENGTH) {
            return Log2.delegate.warn(tag, msg);
        }
        int r = 0;
        for (String part : Logger.splitLog(msg)) {
            r += Log2.delegate.warn(tag, part);
        }
        return r > 0? 1 : 0;
    }

    public static int warn(String tag, String msg, Throwable tr) {
        RemoteLog.log(Log.WARN, tag, msg, tr);
        if (!Log2.delegate.isLoggable(Log.WARN)) {
            return 0;
        }
        msg = Logger.combine(msg, tr);
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (msg.length() <= MAX_LENGTH) {
            return Log2.delegate.warn(tag, msg);
        }
        int r = 0;
        for (String part : Logger.splitLog(msg)) {
            r += Log2.delegate.warn(tag, part);
        }
        return r > 0? 1 : 0;
    }

    public static int error(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        RemoteLog.log(Log.ERROR, tag, msg);
        if (!Log2.delegate.isLoggable(Log.ERROR)) {
            return 0;
        }
        if (msg.length() <= MAX_LENGTH) {
            return Log2.delegate.error(tag, msg);
        }
        int r = 0;
        for (String part : Logger.splitLog(msg)) {
            r += Log2.delegate.error(tag, part);
        }
        return r > 0? 1 : 0;
    }

    public static int error(String tag, String msg, Throwable tr) {
        RemoteLog.log(Log.ERROR, tag, msg, tr);
        if (!Log2.delegate.isLoggable(Log.ERROR)) {
            return 0;
        }
        msg = Logger.combine(msg, tr);
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (msg.length() <= MAX_LENGTH) {
            return Log2.delegate.error(tag, msg);
        }
        int r = 0;
        for (String part : Logger.splitLog(msg)) {
            r += Log2.delegate.error(tag, part);
        }
        return r > 0? 1 : 0;
    }

    /**
     * Logs the stack trace of the current thread, one frame per line.
     */
    private static void printStackTrace(String tag) {
        // Takes the current thread's entry from the map of all live stack traces; each frame goes
        // through info, so it is also sent to RemoteLog and filtered by level.
        final StackTraceElement[] traces = Thread.getAllStackTraces().get(Thread.currentThread());
        for (StackTraceElement t : traces) {
            // Concatenating with EMPTY turns a null tag into the text "null".
            info(EMPTY + tag, t.toString());
        }
    }

    /**
     * Write raw message to log without splitting it.
     */
    private static void logRaw(String tag, String msg) {
        // Skips RemoteLog, the isLoggable check, the emptiness check and splitting, and writes msg
        // in a single info call.
        Log2.delegate.info(tag, msg);
    }
}
