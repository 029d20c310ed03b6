// Stand-in for Tencent Mars xlog Xlog: a Java file appender (one plain-text file per day in the log dir) with level filter and optional console echo.
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each message at or above the current level becomes a timestamped line with its level letter,
 * tag, pid and thread id. When console output is on, the line is also echoed to the Android log,
 * with levels 0 to 5 shifted to Android priorities 2 to 7. All file state is static and guarded by
 * one lock. The writer is reopened when the day changes or after a write error. It is flushed
 * after every line only in sync mode.
 */
public class Xlog implements Log.LogImp {
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E", "F", "N"};
    private static final Object sLock = new Object();

    private static volatile int sLevel = Log.LEVEL_INFO;
    private static volatile boolean sConsoleOpen;
    private static int sMode = AppednerModeAsync;
    private static String sLogDir;
    private static String sPrefix;
    private static String sCurrentDay;
    private static BufferedWriter sWriter;

    public Xlog() {
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        sConsoleOpen = isOpen;
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static int getLogLevel() {
        return sLevel;
    }

    /** Opens the appender; cacheDir is unused here (entries go straight to logDir). */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix) {
        synchronized (sLock) {
            closeWriter();
            sLevel = level;
            sMode = mode;
            sLogDir = logDir;
            sPrefix = namePrefix;
            if (logDir != null) {
                new File(logDir).mkdirs();
            }
        }
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (level < sLevel) {
            return;
        }
        if (sConsoleOpen) {
            int priority = Math.min(Math.max(level + android.util.Log.VERBOSE, android.util.Log.VERBOSE),
                    android.util.Log.ASSERT);
            android.util.Log.println(priority, tag == null ? "" : tag, msg == null ? "null" : msg);
        }
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " "
                + LEVEL_NAMES[Math.min(Math.max(level, 0), LEVEL_NAMES.length - 1)] + "/" + tag + " ["
                + android.os.Process.myPid() + "," + Thread.currentThread().getId() + "] " + msg;
        synchronized (sLock) {
            BufferedWriter writer = writerFor(now);
            if (writer == null) {
                return;
            }
            try {
                writer.write(line);
                writer.newLine();
                if (sMode == AppednerModeSync) {
                    writer.flush();
                }
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    private static BufferedWriter writerFor(Date now) {
        if (sLogDir == null) {
            return null;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        if (sWriter != null && day.equals(sCurrentDay)) {
            return sWriter;
        }
        closeWriter();
        try {
            File file = new File(sLogDir, (sPrefix == null ? "" : sPrefix) + "_" + day + ".xlog");
            sWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
            sCurrentDay = day;
        } catch (IOException e) {
            sWriter = null;
        }
        return sWriter;
    }

    private static void closeWriter() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException ignored) {
                // nothing more can be done with a broken log file
            }
            sWriter = null;
            sCurrentDay = null;
        }
    }

    @Override
    public void appenderClose() {
        synchronized (sLock) {
            closeWriter();
            sLogDir = null;
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (sLock) {
            if (sWriter != null) {
                try {
                    sWriter.flush();
                } catch (IOException e) {
                    closeWriter();
                }
            }
        }
    }
}
