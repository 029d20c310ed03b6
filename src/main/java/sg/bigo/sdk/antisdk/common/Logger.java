/*
 * Routes log calls to the logger set in the SDK config. With no logger set, info, warn and error
 * fall back to android.util.Log unless config.silent is true, while verbose and debug output is
 * dropped.
 */
package sg.bigo.sdk.antisdk.common;

import android.util.Log;

import sg.bigo.sdk.antisdk.AntiSdk;

/**
 * Logger util
 */
public final class Logger {

    public static void verbose(String tag, String msg) {
        sg.bigo.sdk.antisdk.config.Logger logger = AntiSdk.getConfig().logger;
        if (logger != null) {
            logger.v(tag, msg);
        } else {
            AntiSdk.getConfig();
        }
    }

    public static void debug(String tag, String msg) {
        sg.bigo.sdk.antisdk.config.Logger logger = AntiSdk.getConfig().logger;
        if (logger != null) {
            logger.d(tag, msg);
        } else {
            AntiSdk.getConfig();
        }
    }

    public static void info(String tag, String msg) {
        sg.bigo.sdk.antisdk.config.Logger logger = AntiSdk.getConfig().logger;
        if (logger != null) {
            logger.i(tag, msg);
        } else if (!AntiSdk.getConfig().silent) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        sg.bigo.sdk.antisdk.config.Logger logger = AntiSdk.getConfig().logger;
        if (logger != null) {
            logger.w(tag, msg);
        } else if (!AntiSdk.getConfig().silent) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        sg.bigo.sdk.antisdk.config.Logger logger = AntiSdk.getConfig().logger;
        if (logger != null) {
            logger.e(tag, msg);
        } else if (!AntiSdk.getConfig().silent) {
            Log.e(tag, msg);
        }
    }
}
