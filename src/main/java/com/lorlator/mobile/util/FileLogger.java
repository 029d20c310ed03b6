/*
 * Writes timestamped tag and message lines to a text file created under
 * SdkEnvironment.debugOutputDir and named after the time it was opened. init creates the single
 * instance and opens the file, log appends lines while it is open, and shutdown flushes, closes
 * and drops the instance so that a later init starts a new file. All three static entry points
 * synchronize on the class. If opening fails, opened stays false and log does nothing until a
 * shutdown followed by another init.
 */
package com.lorlator.mobile.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes log lines to a file in the debug output dir.
 */
final class FileLogger {
    private static final String TAG = "FileLogger";

    /**
     * Underscore separators keep the colons and spaces of a normal time format out of the file
     * name.
     */
    static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    static final SimpleDateFormat LINE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private static FileLogger instance = null;

    Writer writer;
    boolean opened = false;

    private boolean openFile() {
        boolean result = false;
        try {
            String timeSuffix = FILE_NAME_FORMAT.format(new Date());

            writer = new OutputStreamWriter(new FileOutputStream(new File(SdkEnvironment.debugOutputDir, "mediasdk_"
                    + timeSuffix + ".txt")));
            // opened controls both writing and closing, so nothing touches writer unless the open
            // succeeded.
            opened = true;
            result = true;
        } catch (Exception e) {
            Log.w(TAG, "open file log failed", e);
            opened = false;
        }
        return result;
    }

    private void closeFile() {
        if (opened) {
            try {
                writer.flush();
                writer.close();
            } catch (Exception e) {
                Log.w(TAG, "close file logger failed", e);
            }
            opened = false;
        }
    }

    private void writeLine(String tag, String message) {
        if (opened) {
            try {
                writer.write(String.format("[%s:%s]%s\n", LINE_FORMAT.format(new Date()), tag, message));
            } catch (Exception e) {
                Log.w(TAG, "write log failed", e);
            }
        }
    }

    /**
     * A line has the form "[time:tag]message" followed by a newline, and it is not flushed here;
     * it may stay in the writer's buffer until shutdown flushes it.
     */
    public static synchronized void log(String tag, String message) {
        if (instance != null && instance.opened) {
            try {
                instance.writer.write(String.format("[%s:%s]%s\n", LINE_FORMAT.format(new Date()), tag, message));
            } catch (Exception e) {
                Log.w(TAG, "write log failed", e);
            }
        }
    }

    /**
     * A second init while an instance exists is ignored, so it cannot open a second file.
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new FileLogger();
            instance.openFile();
        }
    }

    public static synchronized void shutdown() {
        if (instance != null) {
            instance.closeFile();
            instance = null;
        }
    }
}
