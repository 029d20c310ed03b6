/*
 * Appends timestamped lines to a private app file and echoes each line to logcat. init creates a
 * shared instance for "app_log" that write and deinit use; write is ignored before init, and log
 * does nothing unless open succeeded. The instance methods are synchronized, so lines from
 * different threads do not interleave within one logger.
 */
package com.yy.huanju.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import sg.bigo.common.IoUtils;

public class FileLogger {
    private static FileLogger sLogger;

    Context mContext;
    String mFileName;
    /**
     * Tells whether mWriter can be used; log and close check it before touching the writer.
     */
    boolean mIsOpened = false;
    Writer mWriter;
    /**
     * SimpleDateFormat is not thread-safe, so it is only used inside the synchronized log method.
     * It gives millisecond times with a numeric zone offset.
     */
    SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

    public FileLogger(Context context, String name) {
        mContext = context;
        mFileName = name;
    }

    public synchronized boolean open() {
        FileOutputStream os = null;
        try {
            // MODE_APPEND keeps earlier content across opens. The NullPointerException catch below
            // covers a null context.
            os = mContext.openFileOutput(mFileName,
                    Context.MODE_PRIVATE | Context.MODE_APPEND);
            mWriter = new OutputStreamWriter(os);
            mIsOpened = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mIsOpened = false;
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            mIsOpened = false;
            return false;
        } finally {
            // The stream is closed here only on failure; on success the writer owns it and close()
            // releases it.
            if (!mIsOpened) {
                IoUtils.closeQuietly(os);
            }
        }
        return true;
    }

    public synchronized void close() {
        if (mIsOpened) {
            try {
                mWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mIsOpened = false;
        }
    }

    public synchronized void log(String tag, String msg) {
        if (mIsOpened) {
            // Each line has the form "[time:tag]msg" and ends with a newline.
            String buffer = String.format("[%s:%s]%s\n", mFormat.format(new Date()), tag, msg);
            android.util.Log.i("FileLogger", buffer);
            try {
                mWriter.write(buffer);
                // Flushing after every line gets the text into the file even if close is never
                // called, at the cost of one write per line.
                mWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void init(Context context) {
        sLogger = new FileLogger(context, "app_log");
        // The result of open is ignored. If it fails, later write calls are dropped silently
        // because log checks mIsOpened.
        sLogger.open();
    }

    public static void write(String tag, String msg) {
        if (sLogger != null)
            sLogger.log(tag, msg);
    }

    public static void deinit() {
        if (sLogger != null)
            sLogger.close();
    }
}
