package sg.bigo.web.utils;

/**
 * Log facade of the WebView SDK; messages go to the app's log ({@link sg.bigo.log.Logger}).
 */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        sg.bigo.log.Logger.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        sg.bigo.log.Logger.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        sg.bigo.log.Logger.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        sg.bigo.log.Logger.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        sg.bigo.log.Logger.error(tag, msg);
    }
}
