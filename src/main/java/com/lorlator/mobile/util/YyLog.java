/*
 * Sends each log message to up to three places: a caller-supplied LogSink, a FileLogger and
 * Android logcat. The sink and the file logger exclude each other: setting a non-null sink shuts
 * the file logger down, file logging starts only while no sink is set, and every method writes to
 * the file only when no sink took the message. The sink receives only info, warn, error and wtf
 * messages, and only the message text, not the tag. Logcat output is filtered by logLevel plus
 * either Log.isLoggable for the tag or forceLogging, and each method returns the Log call's
 * result, or 0 when the message is filtered out.
 */
package com.lorlator.mobile.util;

import android.util.Log;

import com.lorlator.mobile.videosdk.Callback;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class YyLog {
    public static final String TAG_NETWORK = "yy-network";

    public static final String TAG_RESEND = "yy-resend";

    public static final String TAG_SEND = "yy-send";

    public static final String TAG_CONNECT = "yy-connect";

    public static final String TAG_BIZ = "yy-biz";

    public static final String TAG_VIDEO_ENCODER = "yy-videoencoder";

    public static final String TAG_VIDEO_DECODER = "yy-videodecoder";

    public static final String TAG_STAT = "yy-stat";

    public static final String TAG_CONTROL = "yy-control";

    public static final String TAG_P2P = "yy-p2p";

    public static final String TAG_VIDEO = "yy-video";

    public static final String TAG_MEDIA = "yy-media";

    public static final String TAG_AUDIO_RECORD = "yy-audio-record";

    public static final String TAG_AUDIO_PLAY = "yy-audio-play";

    public static final String TAG_AUDIO = "yy-audio";

    /**
     * Lets a message pass the logcat check even when Log.isLoggable is false for its tag; logLevel
     * still applies.
     */
    private static boolean forceLogging = false;
    /**
     * Lowest Android priority sent to logcat; with the default ERROR, only error and wtf reach
     * logcat.
     */
    private static int logLevel = Log.ERROR;
    private static Callback videoCallback;

    public interface LogSink {
        void write(String log);
    }

    /**
     * Guards sink: it is read under this lock in info, warn, error and wtf, and changed under it
     * in setSink and setFileLogEnabled.
     */
    private static Object sinkLock = new Object();
    private static LogSink sink;

    /**
     * Passing null only clears the sink; FileLogger is not started again here.
     */
    public static void setSink(LogSink sink) {
        synchronized (sinkLock) {
            YyLog.sink = sink;
            if (null != sink) {
                FileLogger.shutdown();
            }
        }
    }

    // use Android defined log level
    public static void setLogLevel(int level) {
        // Accepts Log.VERBOSE through Log.ASSERT (2 to 7). For example, Log.DEBUG (3) lets debug,
        // info, warn and error through the level check. Any other value is logged as an error, and
        // the previous level stays.
        if (level >= Log.VERBOSE && level <= Log.ASSERT) {
            YyLog.logLevel = level;
        } else {
            error(TAG_VIDEO, "invalid log level->" + level);
        }
    }

    private static void setForceLogging(boolean yes) {
        forceLogging = yes;
    }

    public static void setVideoCallback(Callback cb) {
        videoCallback = cb;
    }

    /**
     * Never writes to the sink; it reads sink without taking sinkLock and writes to the file
     * logger only while no sink is set.
     */
    public static int verbose(String tag, String msg) {
        if ((fileLogEnabled) && (sink == null)) {
            FileLogger.log(tag, msg);
        }

        if (logLevel <= Log.VERBOSE
                && (forceLogging || Log.isLoggable(tag, Log.VERBOSE))) {
            return Log.v(tag, msg);
        }
        return 0;
    }

    private static int verbose(String tag, String msg, Throwable tr) {
        if ((fileLogEnabled) && (sink == null)) {
            FileLogger.log(tag, msg);
        }

        if (logLevel <= Log.VERBOSE
                && (forceLogging || Log.isLoggable(tag, Log.VERBOSE))) {
            return Log.v(tag, msg, tr);
        }
        return 0;
    }

    static public int info(String tag, String msg) {
        boolean written = false;
        // The sink is read and written under sinkLock so that setSink cannot swap it mid-call; the
        // written flag then chooses the file path after the lock is released.
        synchronized (sinkLock) {
            if (null != sink) {
                sink.write(msg);
                written = true;
            }
        }
        if (!written) {
            if (fileLogEnabled) {
                FileLogger.log(tag, msg);
            }
        }

        if (logLevel <= Log.INFO
                && (forceLogging || Log.isLoggable(tag, Log.INFO))) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    static public int info(String tag, String msg, Throwable tr) {
        boolean written = false;
        synchronized (sinkLock) {
            if (null != sink) {
                sink.write(msg);
                written = true;
            }
        }
        if (!written) {
            if (fileLogEnabled) {
                FileLogger.log(tag, msg);
            }
        }

        if (logLevel <= Log.INFO
                && (forceLogging || Log.isLoggable(tag, Log.INFO))) {
            return Log.i(tag, msg, tr);
        }
        return 0;
    }

    static public int debug(String tag, String msg) {
        if ((fileLogEnabled) && (sink == null)) {
            FileLogger.log(tag, msg);
        }

        if (logLevel <= Log.DEBUG
                && (forceLogging || Log.isLoggable(tag, Log.DEBUG))) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    static public int debug(String tag, String msg, Throwable tr) {
        if ((fileLogEnabled) && (sink == null)) {
            FileLogger.log(tag, msg);
        }

        if (logLevel <= Log.DEBUG
                && (forceLogging || Log.isLoggable(tag, Log.DEBUG))) {
            return Log.d(tag, msg, tr);
        }
        return 0;
    }

    static public int warn(String tag, String msg) {
        boolean written = false;
        synchronized (sinkLock) {
            if (null != sink) {
                sink.write(msg);
                written = true;
            }
        }
        if (!written) {
            if (fileLogEnabled) {
                FileLogger.log(tag, msg);
            }
        }

        if (logLevel <= Log.WARN
                && (forceLogging || Log.isLoggable(tag, Log.WARN))) {
            return Log.w(tag, msg);
        }
        return 0;
    }

    static public int warn(String tag, String msg, Throwable tr) {
        boolean written = false;
        synchronized (sinkLock) {
            if (null != sink) {
                sink.write(msg);
                written = true;
            }
        }
        if (!written) {
            if (fileLogEnabled) {
                FileLogger.log(tag, msg);
            }
        }

        if (logLevel <= Log.WARN
                && (forceLogging || Log.isLoggable(tag, Log.WARN))) {
            return Log.w(tag, msg, tr);
        }
        return 0;
    }

    static public int error(String tag, String msg) {
        boolean written = false;
        synchronized (sinkLock) {
            if (null != sink) {
                sink.write(msg);
                written = true;
            }
        }
        if (!written) {
            if (fileLogEnabled) {
                FileLogger.log(tag, msg);
            }
        }

        // Unlike the lower levels, error skips Log.isLoggable and forceLogging, so any level from
        // VERBOSE to ERROR lets it through.
        if (logLevel <= Log.ERROR) {
            if (null != videoCallback) {
                @SuppressWarnings("unused")
                String log = tag + ":" + msg;
            }
            return Log.e(tag, msg);
        }
        return 0;
    }

    /**
     * The Throwable is passed only to logcat; the sink and the file logger receive the message
     * text alone.
     */
    static public int error(String tag, String msg, Throwable tr) {
        boolean written = false;
        synchronized (sinkLock) {
            if (null != sink) {
                sink.write(msg);
                written = true;
            }
        }
        if (!written) {
            if (fileLogEnabled) {
                FileLogger.log(tag, msg);
            }
        }

        if (logLevel <= Log.ERROR) {
            if (null != videoCallback) {
                StringWriter writer = new StringWriter();
                PrintWriter pw = new PrintWriter(writer);
                tr.printStackTrace(pw);
                @SuppressWarnings("unused")
                String log = tag + ":" + msg + "\n" + writer.toString();
            }
            return Log.e(tag, msg, tr);
        }
        return 0;
    }

    /**
     * Ignores logLevel and isLoggable: Log.wtf is called on every invocation, after the sink or
     * the file logger.
     */
    static public int wtf(String tag, String msg) {
        boolean written = false;
        synchronized (sinkLock) {
            if (null != sink) {
                sink.write(msg);
                written = true;
            }
        }
        if (!written) {
            if (fileLogEnabled) {
                FileLogger.log(tag, msg);
            }
        }
        return Log.wtf(tag, msg);
    }

    // Log file sink
    private static boolean fileLogEnabled = false;

    /**
     * Acts only on a change of state. Enabling starts FileLogger only when no sink is set, while
     * disabling always shuts it down. The method is synchronized on the class, so concurrent
     * toggles are applied one at a time.
     */
    synchronized public static void setFileLogEnabled(boolean enabled) {
        if (isFileLogEnabled() != enabled) {
            fileLogEnabled = enabled;
            if (enabled) {
                // If enabled and sink not used, start local file logger
                synchronized (sinkLock) {
                    if (null == sink)
                        FileLogger.init();
                }
            } else {
                // If disabled, do shutdown anyway
                FileLogger.shutdown();
            }
        }
    }

    /**
     * Synchronized on the class, like setFileLogEnabled, so a value set there is visible to
     * threads that call this method.
     */
    synchronized public static boolean isFileLogEnabled() {
        return fileLogEnabled;
    }
}
