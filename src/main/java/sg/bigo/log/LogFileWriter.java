/*
 * Owns at most one buffered UTF-8 writer onto a day-named log file under the app's files
 * directory. open creates the directory and appends to the file as needed, and close releases the
 * writer so a later open can start again. Both methods are synchronized on the instance.
 */
package sg.bigo.log;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to a per-day file (yyyyMMdd.log) in a directory of the app's files dir.
 */
public class LogFileWriter {

    private static final String TAG = "LogFileWriter";

    private final File mDir;
    private BufferedWriter mWriter;

    public LogFileWriter(Context context, String dirName) {
        mDir = new File(context.getFilesDir(), dirName);
    }

    public synchronized boolean open() {
        if (mWriter != null) {
            return true;
        }
        if (!mDir.exists() && !mDir.mkdirs()) {
            Logger.error(TAG, "mkdirs failed: " + mDir);
            return false;
        }
        // The date is read once per open, so a writer left open keeps appending to the same file
        // after midnight.
        String name = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log";
        try {
            mWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(mDir, name), true), "UTF-8"));
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "open log file failed", e);
            return false;
        }
    }

    public synchronized void close() {
        if (mWriter == null) {
            return;
        }
        try {
            mWriter.close();
        } catch (IOException e) {
            Logger.error(TAG, "close log file failed", e);
        }
        // Cleared even when close threw, so the next open builds a fresh writer.
        mWriter = null;
    }
}
