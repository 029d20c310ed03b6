package sg.bigo.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class provides app with easy using interfaces, all log output is set by {@link Logger.LogConfig}
 */
public class Logger {

    @Deprecated
    public static boolean IS_OPEN_ALL = true;

    public static final String KEY_LOG_LEVEL = "level";

    public static final String KEY_TAG_LIMIT = "limit";

    /**
     * Longest text passed to the config in one call; longer messages are cut into pieces of this
     * many chars.
     */
    private static final int MAX_LEN = 512;

    public static final String TAG_SUFFIX = "";

    public interface LogConfig {
        Object getValue(String key);
        void setValue(String key, Object value);
        void flush();
        boolean isLoggable(int level);
        int verbose(String tag, String msg);
        int debug(String tag, String msg);
        int info(String tag, String msg);
        int warn(String tag, String msg);
        int error(String tag, String msg);

    }

    /**
     * Never null, because setLogConfig ignores null and this starts as logcat output.
     */
    private static LogConfig sDefaultConfig = new LogcatConfig();

    /**
     * 配置Log框架
     * @param config LogConfig，为null时忽略
     */
    public static void setLogConfig(LogConfig config) {
        // A null config is ignored so later log calls always have a target.
        if (config != null) {
            sDefaultConfig = config;
        }
    }

    /**
     * 恢复为默认的Log输出
     */
    public static void resetLogConfig() {
        setLogConfig(new LogcatConfig());
    }

    /**
     * 设置Log配置项
     * @param key: as {@link #KEY_LOG_LEVEL},{@link #KEY_TAG_LIMIT}
     * @param value Object
     */
    public static void setValue(String key, Object value) {
        sDefaultConfig.setValue(key, value);
    }

    /**
     * 刷新当前Log配置的输出
     */
    public static void flush() {
        sDefaultConfig.flush();
    }

    /**
     * 日志级别是否为 Verbose
     *
     * @return true 表示输出了所有的 verbose 以上级别日志
     */
    public static boolean isVerboseLogging() {
        Object value = sDefaultConfig.getValue(KEY_LOG_LEVEL);
        // True only when the config reports exactly Log.VERBOSE as an Integer. LogcatConfig always
        // does, so with the default config this is always true.
        return value != null && value instanceof Integer && (int)value == Log.VERBOSE;
    }

    /**
     * 打印Verbose log
     * @param tag module prefix, such as "Visitor"
     * @param msg detail information
     * @return 0 : do not print actually
     */
    public static int v(String tag, String msg) {
        // Null or empty messages return 0 before anything reaches RemoteLog or the config.
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        RemoteLog.log(Log.VERBOSE, tag, msg);
        // Example: a 1100-char message goes out as three calls of 512, 512 and 76 chars under the
        // same tag.
        if (msg.length() <= MAX_LEN) {
            return sDefaultConfig.verbose(tag, msg);
        } else {
            final List<String> list = splitLog(msg);
            int len = 0;
            for (final String s : list) {
                len += sDefaultConfig.verbose(tag, s);
            }
            // Returns 1 if the pieces' results add up to more than zero, else 0; the sum itself is
            // not returned.
            return len > 0 ? 1 : 0;
        }
    }

    /**
     * 打印Verbose log
     * @param tag module prefix, such as "Visitor"
     * @param msg detail information，若不为空，与e并存；
     * @param e error，若不为空，与msg并存
     * @return 0 : do not print actually
     */
    public static int v(String tag, String msg, Throwable e) {
        // Unlike the two-argument form, RemoteLog gets the raw msg and throwable before the empty
        // check. It is called even when nothing is printed.
        RemoteLog.log(Log.VERBOSE, tag, msg, e);
        msg = combine(msg, e);
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (msg.length() <= MAX_LEN) {
            return sDefaultConfig.verbose(tag, msg);
        } else {
            final List<String> list = splitLog(msg);
            int len = 0;
            for (final String s : list) {
                len += sDefaultConfig.verbose(tag, s);
            }
            return len > 0 ? 1 : 0;
        }
    }

    /**
     * 打印Info log
     * @param tag module prefix, such as "Visitor"
     * @param msg detail information
     * @return 0 : do not print actually
     */
    public static int info(String tag, String msg) {
        // Same steps as v(String, String), at INFO level.
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        RemoteLog.log(Log.INFO, tag, msg);
        if (msg.length() <= MAX_LEN) {
            return sDefaultConfig.info(tag, msg);
        } else {
            final List<String> list = splitLog(msg);
            int len = 0;
            for (final String s : list) {
                len += sDefaultConfig.info(tag, s);
            }
            return len > 0 ? 1 : 0;
        }
    }

    /**
     * 打印Info log
     * @param tag module prefix, such as "Visitor"
     * @param msg detail information，若不为空，与e并存；
     * @param e error，若不为空，与msg并存
     * @return 0 : do not print actually
     */
    public static int info(String tag, String msg, Throwable e) {
        // Same steps as v(String, String, Throwable), at INFO level.
        RemoteLog.log(Log.INFO, tag, msg, e);
        msg = combine(msg, e);
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (msg.length() <= MAX_LEN) {
            return sDefaultConfig.info(tag, msg);
        } else {
            final List<String> list = splitLog(msg);
            int len = 0;
            for (final String s : list) {
                len += sDefaultConfig.info(tag, s);
            }
            return len > 0 ? 1 : 0;
        }
    }

    /**
     * 打印Debug log
     * @param tag module prefix, such as "Visitor"
     * @param msg detail information
     * @return 0 : do not print actually
     */
    public static int d(String tag, String msg) {
        // Same steps as v(String, String), at DEBUG level.
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        RemoteLog.log(Log.DEBUG, tag, msg);
        if (msg.length() <= MAX_LEN) {
            return sDefaultConfig.debug(tag, msg);
        } else {
            final List<String> list = splitLog(msg);
            int len = 0;
            for (final String s : list) {
                len += sDefaultConfig.debug(tag, s);
            }
            return len > 0 ? 1 : 0;
        }
    }

    /**
     * 打印Debug log
     * @param tag module prefix, such as "Visitor"
     * @param msg detail information，若不为空，与e并存；
     * @param e error，若不为空，与msg并存
     * @return 0 : do not print actually
     */
    public static int d(String tag, String msg, Throwable e) {
        RemoteLog.log(Log.DEBUG, tag, msg, e);
        msg = combine(msg, e);
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (msg.length() <= MAX_LEN) {
            return sDefaultConfig.debug(tag, msg);
        } else {
            final List<String> list = splitLog(msg);
            int len = 0;
            for (final String s : list) {
                len += sDefaultConfig.debug(tag, s);
            }
            return len > 0 ? 1 : 0;
        }
    }

    /**
     * 打印Warn log
     * @param tag module prefix, such as "Visitor"
     * @param msg detail information
     * @return 0 : do not print actually
     */
    public static int warn(String tag, String msg) {
        // Same steps as v(String, String), at WARN level.
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        RemoteLog.log(Log.WARN, tag, msg);
        if (msg.length() <= MAX_LEN) {
            return sDefaultConfig.warn(tag, msg);
        } else {
            final List<String> list = splitLog(msg);
            int len = 0;
            for (final String s : list) {
                len += sDefaultConfig.warn(tag, s);
            }
            return len > 0 ? 1 : 0;
        }
    }

    /**
     * 打印Warn log
     * @param tag module prefix, such as "Visitor"
     * @param msg detail information，若不为空，与e并存；
     * @param e error，若不为空，与msg并存
     * @return 0 : do not print actually
     */
    public static int warn(String tag, String msg, Throwable e) {
        RemoteLog.log(Log.WARN, tag, msg, e);
        msg = combine(msg, e);
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (msg.length() <= MAX_LEN) {
            return sDefaultConfig.warn(tag, msg);
        } else {
            final List<String> list = splitLog(msg);
            int len = 0;
            for (final String s : list) {
                len += sDefaultConfig.warn(tag, s);
            }
            return len > 0 ? 1 : 0;
        }
    }

    /**
     * 打印Error log
     * @param tag module prefix, such as "Visitor"
     * @param msg detail information
     * @return 0 : do not print actually
     */
    public static int error(String tag, String msg) {
        // Same steps as v(String, String), at ERROR level.
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        RemoteLog.log(Log.ERROR, tag, msg);
        if (msg.length() <= MAX_LEN) {
            return sDefaultConfig.error(tag, msg);
        } else {
            final List<String> list = splitLog(msg);
            int len = 0;
            for (final String s : list) {
                len += sDefaultConfig.error(tag, s);
            }
            return len > 0 ? 1 : 0;
        }
    }

    /**
     * 打印Error log
     * @param tag module prefix, such as "Visitor"
     * @param msg detail information，若不为空，与e并存；
     * @param e error，若不为空，与msg并存
     * @return 0 : do not print actually
     */
    public static int error(String tag, String msg, Throwable e) {
        RemoteLog.log(Log.ERROR, tag, msg, e);
        msg = combine(msg, e);
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (msg.length() <= MAX_LEN) {
            return sDefaultConfig.error(tag, msg);
        } else {
            final List<String> list = splitLog(msg);
            int len = 0;
            for (final String s : list) {
                len += sDefaultConfig.error(tag, s);
            }
            return len > 0 ? 1 : 0;
        }
    }

    /**
     * 打印当前线程的调用栈内容
     */
    public static void printMethodCallStack(String tag) {
        // Looks up the current thread in a snapshot of all threads; a missing or empty trace
        // prints nothing. Each frame goes through info(), so it is also sent to RemoteLog as its own
        // line.
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        StackTraceElement[] stackTraceElements = map.get(Thread.currentThread());
        if (stackTraceElements != null && stackTraceElements.length != 0) {
            for (StackTraceElement element : stackTraceElements) {
                info(TAG_SUFFIX + tag, element.toString());
            }
        }
    }

    /**
     * 以Info级别打印Log
     * @param tag module prefix, such as "Visitor"
     * @param msg detail information
     */
    public static void trace(String tag, String msg) {
        // Goes straight to the config, with no empty check, no splitting and no RemoteLog.
        sDefaultConfig.info(tag, msg);
    }

    /**
     * With a null throwable, msg comes back unchanged, even if null. Otherwise the result is msg,
     * a newline, then the full stack trace. An empty msg drops the leading line.
     */
    public static String combine(String msg, Throwable e) {
        if (e != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(msg)) {
                sb.append(msg);
                sb.append("\n");
            }
            sb.append(sw.toString());
            msg = sb.toString();
        }
        return msg;
    }

    /**
     * Cuts by char count, not at line breaks, so a line or a surrogate pair can end up split
     * across pieces. An empty string gives an empty list; null throws.
     */
    public static List<String> splitLog(String string) {
        List<String> list = new ArrayList<>();
        int startIndex = 0;
        while (startIndex < string.length()) {
            int lastIndex = startIndex + MAX_LEN;
            // The last piece takes whatever remains, so it may be shorter than MAX_LEN.
            String sub = lastIndex < string.length() ? string.substring(startIndex, lastIndex) : string.substring(startIndex);

            list.add(sub);
            startIndex = lastIndex;
        }
        return list;
    }

    /**
     * 默认的Log配置项
     */
    public final static class LogcatConfig implements LogConfig {
        /**
         * Writes straight to logcat and keeps no settings. setValue and flush do nothing, and
         * every level counts as loggable.
         */
        @Override
        public final Object getValue(String key) {
            // Reports VERBOSE for the level key and null for any other key.
            if (TextUtils.equals(key, KEY_LOG_LEVEL)) {
                return Log.VERBOSE;
            }
            return null;
        }

        @Override
        public final void setValue(String key, Object value) {
            // do nothing
        }

        @Override
        public final void flush() {
            // do nothing
        }

        @Override
        public final boolean isLoggable(int level) {
            return true;
        }

        @Override
        public final int verbose(String tag, String msg) {
            return Log.v(TAG_SUFFIX + tag, msg);
        }

        @Override
        public final int debug(String tag, String msg) {
            return Log.d(TAG_SUFFIX + tag, msg);
        }

        @Override
        public final int info(String tag, String msg) {
            return Log.i(TAG_SUFFIX + tag, msg);
        }

        @Override
        public final int warn(String tag, String msg) {
            return Log.w(TAG_SUFFIX + tag, msg);
        }

        @Override
        public final int error(String tag, String msg) {
            return Log.e(TAG_SUFFIX + tag, msg);
        }
    }
}
