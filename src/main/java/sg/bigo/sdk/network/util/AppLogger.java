/*
 * Keeps at most one LogFileWriter for the directory named by LOG_DIR_NAME, created and opened by
 * the first initLogger call and closed and dropped by closeLogger. It also forwards each log
 * level, with or without a Throwable, to the matching Logger method and returns Logger's int
 * result unchanged.
 */
package sg.bigo.sdk.network.util;

import android.content.Context;

import sg.bigo.log.LogFileWriter;
import sg.bigo.log.Logger;

public final class AppLogger {
    /**
     * Read only when initLogger builds a writer, so a change affects writers created afterwards,
     * not one already open.
     */
    public static String LOG_DIR_NAME = "app_log";
    private static LogFileWriter logger = null;

    private static void initLogger(Context ctx) {
        // Repeated calls while a writer exists do nothing, so the directory is opened once per
        // init/close cycle.
        if (logger == null) {
            LogFileWriter writer = new LogFileWriter(ctx, LOG_DIR_NAME);
            logger = writer;
            writer.open();
        }
    }

    private static void closeLogger() {
        LogFileWriter writer = logger;
        if (writer != null) {
            writer.close();
            // Clearing the field lets a later initLogger create and open a fresh writer.
            logger = null;
        }
    }

    private static int logVerbose(String tag, String msg) {
        return Logger.v(tag, msg);
    }

    private static int logVerbose(String tag, String msg, Throwable tr) {
        return Logger.v(tag, msg, tr);
    }

    private static int logInfo(String tag, String msg) {
        return Logger.info(tag, msg);
    }

    private static int logInfo(String tag, String msg, Throwable tr) {
        return Logger.info(tag, msg, tr);
    }

    private static int logDebug(String tag, String msg) {
        return Logger.d(tag, msg);
    }

    private static int logDebug(String tag, String msg, Throwable tr) {
        return Logger.d(tag, msg, tr);
    }

    private static int logWarn(String tag, String msg) {
        return Logger.warn(tag, msg);
    }

    private static int logWarn(String tag, String msg, Throwable tr) {
        return Logger.warn(tag, msg, tr);
    }

    private static int logError(String tag, String msg) {
        return Logger.error(tag, msg);
    }

    private static int logError(String tag, String msg, Throwable tr) {
        return Logger.error(tag, msg, tr);
    }
}
