package sg.bigo.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the most recent log lines at or above the remote log level, formatted with time, level
 * and tag, so they can be sent along with a report. Logger and Log2 hand every message here
 * before their own level check.
 */
public final class RemoteLog {

    private static final int MAX_LINES = 200;

    private static volatile int sLogLevel = Log.INFO;
    private static final ArrayDeque<String> sLines = new ArrayDeque<>(MAX_LINES);
    private static final SimpleDateFormat sFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private RemoteLog() {
    }

    /**
     * @param level an android.util.Log priority; lower priorities are dropped
     */
    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void log(int level, String tag, String msg) {
        log(level, tag, msg, null);
    }

    public static void log(int level, String tag, String msg, Throwable tr) {
        if (level < sLogLevel) {
            return;
        }
        String text = Logger.combine(msg, tr);
        if (text == null || text.length() == 0) {
            return;
        }
        String line;
        synchronized (sFormat) {
            line = sFormat.format(new Date()) + " " + levelChar(level) + "/" + tag + ": " + text;
        }
        synchronized (sLines) {
            if (sLines.size() >= MAX_LINES) {
                sLines.pollFirst();
            }
            sLines.addLast(line);
        }
    }

    private static char levelChar(int level) {
        switch (level) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            case Log.ERROR:
                return 'E';
            default:
                return 'A';
        }
    }
}
