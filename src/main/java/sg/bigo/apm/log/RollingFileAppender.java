/*
 * Writes event messages as UTF-8 to a file, optionally gzip-compressed and appended to an existing
 * file, and starts a new file once the current one passes 10 MiB. Each file name comes from the
 * NameGenerator, so rolling over depends on it returning a fresh name on each call. Events are
 * recycled after every append, whether or not the write succeeded.
 */
package sg.bigo.apm.log;

import java.io.File;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;
import sg.bigo.common.IoUtils;

public final class RollingFileAppender extends LogAppender {

    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;
    private static final int BUFFER_SIZE = 8 * 1024;
    private final String baseName;
    private final boolean compress;
    private final boolean autoFlush;
    private BufferedSink sink;
    /**
     * Characters written since the last flush; reaching BUFFER_SIZE forces a flush.
     */
    private long bytesSinceFlush;
    private boolean append;
    private NameGenerator nameGenerator;
    private LogCallback errorHandler;
    /**
     * Running size of the current file: its length on disk when opened plus the characters written
     * since.
     */
    private long fileSize;

    private RollingFileAppender(String baseName, NameGenerator nameGenerator, boolean compress, boolean autoFlush, boolean append, LogCallback errorHandler) {
        this.baseName = baseName;
        this.nameGenerator = nameGenerator;
        this.compress = compress;
        this.autoFlush = autoFlush;
        this.append = true;
        this.errorHandler = errorHandler;
        this.sink = openSink();
    }

    public RollingFileAppender(String baseName, NameGenerator nameGenerator, boolean compress, boolean autoFlush, LogCallback errorHandler) {
        this(baseName, nameGenerator, compress, autoFlush, true, errorHandler);
    }

    private BufferedSink openSink() {
        // A name is requested on every open, so with DateFileNamer a roll-over or a reopen after
        // an error goes to the next numbered file.
        File file = new File(nameGenerator.generateName(baseName));
        if (file.exists()) {
            fileSize = file.length();
        } else {
            fileSize = 0;
        }
        try {
            if (compress) {
                sink = Okio.buffer(new GzipSink(append ? Okio.appendingSink(file) : Okio.sink(file)));
            } else {
                sink = Okio.buffer(append ? Okio.appendingSink(file) : Okio.sink(file));
            }
        }
        catch (Exception e) {
            errorHandler.logError("open log file failed: " + file, e);
        }
        return sink;
    }

    @Override
    public final void close() {
        if (null != sink) {
            try {
                sink.flush();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                IoUtils.closeQuietly(sink);
            }
        }
        // The counters are reset so that the next opened file starts fresh.
        bytesSinceFlush = 0;
        fileSize = 0;
    }

    @Override
    public final void append(LogEvent event) {
        try {
            String message = event.message;
            sink.writeUtf8(message);
            bytesSinceFlush += message.length();
            if (bytesSinceFlush >= BUFFER_SIZE) {
                bytesSinceFlush = 0;
                sink.flush();
            }
            if (autoFlush) {
                sink.flush();
            }
            fileSize += message.length();
            // roll over to a new file once the current one grows too large
            if (fileSize > MAX_FILE_SIZE) {
                close();
                sink = openSink();
            }
        }
        catch (Throwable t) {
            // Any write failure closes and reopens the sink; the event is recycled in every case.
            errorHandler.logError("write log failed", t instanceof Exception ? (Exception) t : new Exception(t));
            close();
            sink = openSink();
        }
        finally {
            event.recycle();
        }
    }

}
