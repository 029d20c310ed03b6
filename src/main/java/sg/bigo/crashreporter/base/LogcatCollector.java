/*
 * Captures recent device log output by running the logcat command and cuts it down to at most 100
 * lines. collect calls collectLogcat. On API levels below 16 that first checks the READ_LOGS
 * permission and builds a pid filter. It then runs logcat for the last 370 lines in time format
 * and hands the output to a LogcatReader. The reader's filter keeps this process's lines when a
 * pid filter exists, and only the first breakpad line. LogcatReader reads the whole stream,
 * optionally against a deadline, and then filters and trims to the last maxLines lines. Any
 * failure is logged and collect returns null.
 */
package sg.bigo.crashreporter.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.acra.collections.BoundedLinkedList;

import sg.bigo.common.AppContext;
import sg.bigo.common.CollectionUtils;
import sg.bigo.common.IoUtils;
import sg.bigo.common.RuntimePermissions;

public final class LogcatCollector {
    private static final String BREAKPAD_TAG = "google-breakpad";
    private static final int BUFFER_SIZE = 8192;
    private static final boolean DUMP_ENABLED = true;
    private static final boolean LEGACY_LOGCAT_FLAG = false;
    /**
     * Number of most recent lines that logcat is asked for with -t.
     */
    private static final int LOGCAT_LINES = 370;
    /**
     * Upper limit on the lines returned after filtering.
     */
    private static final int MAX_LINES = 100;
    private static final String TAG = "LogcatUtils";
    /**
     * Deadline for timed reads; only readStream applies it.
     */
    private static final int TIMEOUT_MS = 3000;

    public static final class LogcatReader {
        /**
         * -1 means no line limit and no timeout.
         */
        private static final int UNSET_LINES = -1;
        private static final int UNSET_TIMEOUT = -1;
        private final InputStream stream;
        /**
         * Package-private so that collectLogcat can set maxLines and filter directly instead of
         * through the setters.
         */
        int maxLines;
        LogFilter<String> filter;
        int timeoutMs;

        public LogcatReader(InputStream inputStream) {
            this.maxLines = -1;
            this.timeoutMs = -1;
            this.filter = null;
            this.stream = inputStream;
        }

        /**
         * Opens the file at once and throws FileNotFoundException if it cannot be opened.
         */
        private LogcatReader(File file) throws FileNotFoundException {
            this(new FileInputStream(file));
        }

        private LogcatReader(String filename) throws FileNotFoundException {
            this(new File(filename));
        }

        public final LogcatReader setMaxLines(int lines) {
            this.maxLines = lines;
            return this;
        }

        public final LogcatReader setTimeout(int millis) {
            this.timeoutMs = millis;
            return this;
        }

        public final LogcatReader setFilter(LogFilter<String> logFilter) {
            this.filter = logFilter;
            return this;
        }

        public final String read() throws IOException {
            // Reads against a deadline only when a timeout was set.
            String content = this.timeoutMs == -1 ? readAll() : readWithTimeout();
            if (this.filter == null) {
                if (this.maxLines == -1) {
                    return content;
                }
                // With no filter, only the last maxLines lines are kept; for example, 150 lines
                // with a limit of 100 keeps indices 50 to 149. Splitting on \r?\n and joining with
                // \n turns CRLF into LF.
                String[] lines = content.split("\\r?\\n");
                if (lines.length <= this.maxLines) {
                    return content;
                }
                return TextUtils.join("\n", Arrays.copyOfRange(lines, lines.length - this.maxLines, lines.length));
            }
            String[] lines = content.split("\\r?\\n");
            // BoundedLinkedList drops the oldest entry when full, so the last maxLines accepted
            // lines survive. The filter still sees every line in order, which matters for its
            // breakpad state.
            List keptLines = this.maxLines == -1 ? new LinkedList() : new BoundedLinkedList(this.maxLines);
            for (String line : lines) {
                if (this.filter.accept(line)) {
                    keptLines.add(line);
                }
            }
            return TextUtils.join("\n", keptLines);
        }

        private String readAll() throws IOException {
            // Decodes with the platform default charset.
            Reader inputStreamReader = new InputStreamReader(this.stream);
            try {
                StringWriter stringWriter = new StringWriter();
                char[] buffer = new char[LogcatCollector.BUFFER_SIZE];
                while (true) {
                    int read = inputStreamReader.read(buffer);
                    if (read == -1) {
                        return stringWriter.toString();
                    }
                    stringWriter.write(buffer, 0, read);
                }
            } finally {
                // Closing the reader also closes the underlying stream.
                IoUtils.closeQuietly((Closeable) inputStreamReader);
            }
        }

        private String readWithTimeout() throws IOException {
            // An absolute end time, checked by every readChunk call.
            long deadline = System.currentTimeMillis() + ((long) this.timeoutMs);
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[LogcatCollector.BUFFER_SIZE];
                while (true) {
                    int chunkSize = readChunk(buffer, deadline);
                    // An empty chunk means end of stream or deadline reached.
                    if (chunkSize <= 0) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, chunkSize);
                }
                // Decodes the collected bytes with the platform default charset.
                return byteArrayOutputStream.toString();
            } finally {
                IoUtils.closeQuietly((Closeable) this.stream);
            }
        }

        /**
         * Fills at most BUFFER_SIZE bytes before the deadline. Each read asks only for what
         * available() reports, so it does not block past the deadline; when nothing is available,
         * the zero-length read returns 0 and the loop checks again. It returns 0 when the stream
         * ends or the deadline passes with no bytes read.
         */
        private int readChunk(byte[] buffer, long deadline) throws IOException {
            int total = 0;
            while (System.currentTimeMillis() < deadline && total < LogcatCollector.BUFFER_SIZE) {
                int read = this.stream.read(buffer, total, Math.min(this.stream.available(), LogcatCollector.BUFFER_SIZE - total));
                if (read == -1) {
                    break;
                }
                total += read;
            }
            return total;
        }
    }

    private LogcatCollector() {
    }

    public static String collect() {
        try {
            // Any Throwable, including one from starting the process, ends up as a logged error
            // and a null result.
            return collectLogcat(false, true, MAX_LINES);
        } catch (Throwable e) {
            Log.e(TAG, "collect logcat failed: " + e.getMessage());
            return null;
        }
    }

    private static String collectLogcat(boolean dumpOnly, boolean breakpadOnly, int maxLines) throws Throwable {
        // The permission check and pid filtering apply only below API level 16.
        boolean legacyLogcat = Build.VERSION.SDK_INT < 16;
        if (legacyLogcat) {
            Context context = AppContext.getContext();
            String[] permissions = {"android.permission.READ_LOGS"};
            boolean granted = true;
            // The check runs only when RuntimePermissions.isRequired() returns true; otherwise
            // granted stays true.
            if (RuntimePermissions.isRequired() && !CollectionUtils.isArrayEmpty(permissions)) {
                for (String permission : permissions) {
                    if (!TextUtils.isEmpty(permission) && ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            if (!granted) {
                Log.e(TAG, "can not get logcat under jelly bean without read logs permission");
                return null;
            }
        }
        int myPid = android.os.Process.myPid();
        // Example: pid 1234 gives "1234):", which matches the pid part of a time-format log line.
        final String pidFilter = legacyLogcat && myPid > 0 ? Integer.toString(myPid) + "):" : null;
        List command = new ArrayList();
        command.add("logcat");
        List options = new ArrayList();
        options.add("-t");
        // -t makes logcat print the most recent lines and exit, so reading reaches end of stream.
        options.add(Integer.toString(LOGCAT_LINES));
        options.add("-v");
        options.add("time");
        command.addAll(options);
        // stderr is merged into stdout, so logcat's own error text is read and filtered like log
        // lines.
        Process process = new ProcessBuilder().command(command).redirectErrorStream(true).start();
        try {
            // Keeps lines of this process only (when a pid filter is set) and the first breakpad line.
            LogFilter<String> filter = new LogFilter<String>() {
                boolean breakpadSeen = false;

                @Override
                public final boolean accept(String line) {
                    if (pidFilter != null && !line.contains(pidFilter)) {
                        return false;
                    }
                    if (line.contains(BREAKPAD_TAG)) {
                        // Only the first line that contains the breakpad tag passes; later ones
                        // are dropped.
                        if (this.breakpadSeen) {
                            return false;
                        }
                        this.breakpadSeen = true;
                    }
                    return true;
                }
            };
            // No timeout is set, so read blocks until logcat closes its output.
            LogcatReader logcatReader = new LogcatReader(process.getInputStream());
            logcatReader.filter = filter;
            logcatReader.maxLines = MAX_LINES;
            return logcatReader.read();
        } finally {
            // destroy runs even if reading throws, so the logcat process never outlives this call.
            process.destroy();
        }
    }

    private static String readStream(boolean useTimeout, InputStream stream, LogFilter<String> filter, int maxLines) throws IOException {
        LogcatReader logcatReader = new LogcatReader(stream);
        logcatReader.filter = filter;
        logcatReader.maxLines = maxLines;
        // Only this path puts the 3000 ms deadline on a read.
        if (useTimeout) {
            logcatReader.setTimeout(TIMEOUT_MS);
        }
        return logcatReader.read();
    }

}
