/*
 * Decouples logging from file writes: callers enqueue events on an unbounded queue, and a single
 * worker thread hands them to the wrapped appender. Nothing is written until start launches the
 * worker. stop drains what remains on the caller's thread, closes the appender and ends the
 * worker.
 */
package sg.bigo.apm.log;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class AsyncAppender implements Runnable, Logger {

    private static final String TAG = "AsyncAppender";

    private LogAppender appender;
    private LinkedBlockingQueue<LogEvent> queue = new LinkedBlockingQueue<>();
    private Thread worker;
    /**
     * Volatile so the worker sees stop's change and leaves its loop.
     */
    private volatile boolean running = false;
    /**
     * Set once the appender is closed; guarded by the appender's monitor.
     */
    private boolean closed = false;

    public AsyncAppender(LogAppender appender) {
        this.appender = appender;
        this.worker = new Thread(this, TAG);
    }

    @Override
    public final void start() {
        if (running) {
            return;
        }
        running = true;
        worker.start();
    }

    @Override
    public final void stop() {
        if (!running) {
            return;
        }
        running = false;
        // Drain on the calling thread before closing, so queued events reach the appender. The
        // appender's monitor keeps the worker from writing at the same time or after close.
        synchronized (appender) {
            while (queue.size() > 0) {
                LogEvent e = queue.poll();
                if (null != e) {
                    appender.append(e);
                }
            }
            try {
                appender.close();
            } catch (IOException ignored) {
            }
            closed = true;
        }
        // Interrupting wakes the worker if it is blocked in take; with running already false, its
        // loop then ends.
        worker.interrupt();
    }

    @Override
    public final void log(String message) {
        final LogEvent l = LogEvent.obtain();
        l.message = message;
        queue.offer(l);
    }

    @Override
    public final void log(String category, String message) {
        final LogEvent l = LogEvent.obtain();
        l.message = message;
        l.category = category;
        queue.offer(l);
    }

    @Override
    public final void append(LogEvent event) {
        queue.offer(event);
    }

    @Override
    public final LogAppender getAppender() {
        return appender;
    }

    @Override
    public final void run() {
        while (running) {
            try {
                // Blocks until an event arrives, and the lock is taken only afterwards, so stop
                // can drain without waiting on an idle worker.
                LogEvent e = queue.take();
                synchronized (appender) {
                    // After stop has closed the appender, any event the worker still holds is not
                    // written.
                    if (!closed) {
                        appender.append(e);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
