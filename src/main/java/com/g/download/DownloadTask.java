/*
 * Downloads one URL into a file under the configured directory on whatever thread runs it,
 * resuming from task.finishedSize by seeking the file and sending a Range header. Start, progress,
 * pause, cancel, completion and error are reported by posting Runnables to Downloader.handler that
 * call the DownloadCallback found for the task in manager.callbacks. pause, resume and cancel are
 * called from other threads; they flip volatile flags, and the download loop reacts between reads,
 * waiting on this object's monitor while paused. An IOException restarts the whole attempt from
 * opening the file until the retry budget is spent.
 */
package com.g.download;

import static com.g.download.DownloadTaskInfo.STATUS_ERROR;
import static com.g.download.DownloadTaskInfo.STATUS_FAILED;
import static com.g.download.DownloadTaskInfo.STATUS_FINISHED;
import static com.g.download.DownloadTaskInfo.STATUS_PAUSED;
import static com.g.download.DownloadTaskInfo.STATUS_RUNNING;

import android.text.TextUtils;

import com.download.core.util.FileUtils;
import com.download.core.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Downloads one task, retrying on IOException and reporting through the task's callback posted to
 * Downloader.handler.
 */
public final class DownloadTask implements Runnable {
    /**
     * Supplies config.downloadPath and config.retryCount, the callbacks map, and finishTask, which
     * each ending branch of run calls once.
     */
    private Downloader manager;
    /**
     * Shared with callers; run updates its sizes, speed, status, savePath and mimeType while it
     * works.
     */
    private DownloadTaskInfo task;

    /**
     * Written by caller threads and read by the download loop, so volatile makes each change
     * visible without locking.
     */
    private volatile boolean paused;
    private volatile boolean cancelled;

    private String savePath;
    /**
     * Failed attempts so far in this run, compared with config.retryCount after each IOException.
     */
    private int retryCount;

    DownloadTask(Downloader manager, DownloadTaskInfo task) {
        this.manager = manager;
        this.task = task;

        retryCount = 0;
    }

    /**
     * Only sets the flag; the loop notices it after its next read returns, so a read blocked on
     * the network delays the pause.
     */
    final void pause() {
        if (paused) {
            return;
        }

        paused = true;
    }

    /**
     * Clears the flag before notify so the woken loop sees paused false and leaves its wait loop;
     * notify requires holding the monitor, hence the synchronized block.
     */
    final void resume() {
        if (!paused) {
            return;
        }

        paused = false;

        synchronized (this) {
            notify();
        }
    }

    /**
     * Sets cancelled before calling resume so a paused loop wakes, writes the chunk it was
     * holding, then stops at the loop check and reports onCancel.
     */
    final void cancel() {
        cancelled = true;
        resume();
    }

    /**
     * A progress sample is taken once more than 102,400 bytes have arrived since the previous one.
     */
    private static final long SPEED_SAMPLE_BYTES = 100 * 1024;

    @Override
    public final void run() {

        // Each pass is one attempt; it ends with break on completion, cancel or exhausted retries,
        // and an IOException loops back for a fresh file and connection.
        while (true) {
            try {
                // file name is the last path segment without the query, or a random one
                String url = task.url;
                String name;
                if (StringUtils.isEmpty(url)) {
                    name = null;
                } else {
                    int queryIndex = url.lastIndexOf('?');
                    int slashIndex = url.lastIndexOf("/");
                    if (queryIndex > 0 && slashIndex >= queryIndex) {
                        name = UUID.randomUUID().toString();
                    } else {
                        if (queryIndex < 0) {
                            queryIndex = url.length();
                        }
                        name = url.substring(slashIndex + 1, queryIndex);
                    }
                }

                File f = new File(manager.config.downloadPath, name);
                // Creates the download directory on first use; if it is neither present nor
                // creatable, the attempt fails like any other IO error and counts toward retries.
                if (!f.getParentFile().isDirectory() && !f.getParentFile().mkdirs()) {
                    throw new IOException("cannot create download folder");
                }

                f.exists();

                savePath = f.getAbsolutePath();

                // rw mode keeps existing bytes, and seeking to finishedSize lines the file up with
                // the Range request sent below, so a resumed download continues where it stopped.
                RandomAccessFile raf = new RandomAccessFile(f, "rw");
                if (task.finishedSize != 0L) {
                    raf.seek(task.finishedSize);
                }

                HttpURLConnection conn = openConnection2();

                long totalBytes;

                conn.connect();

                // savePath, totalSize and mimeType are filled only after connect succeeds;
                // totalSize and mimeType keep any value already present.
                task.savePath = savePath;

                if (task.totalSize == 0) {
                    task.totalSize = conn.getContentLength();
                }

                if (TextUtils.isEmpty(task.mimeType)) {
                    task.mimeType = conn.getContentType();
                }

                task.status = STATUS_RUNNING;


                // The running count starts at the resume offset, so progress and finishedSize are
                // absolute positions in the file, not bytes of this attempt.
                totalBytes = task.finishedSize;

                final DownloadCallback cb = manager.callbacks.get(task);
                // call on start.
                Downloader.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onStart(task);
                    }
                });

                InputStream is = conn.getInputStream();
                byte[] b = new byte[8192];
                int len;

                long lastTime = System.currentTimeMillis();
                long lastSize = totalBytes;
                long curSize;
                long costTime;
                long speed;

                // cancelled is checked before each read, so a cancel ends the loop without reading
                // another chunk.
                while ((!cancelled) && (len = is.read(b)) != -1) {

                    // The chunk just read stays in b during the pause and is written after waking,
                    // so no bytes are skipped.
                    while (paused) {
                        task.status = STATUS_PAUSED;

                        final DownloadCallback cb2 = manager.callbacks.get(task);
                        // call on status changed
                        Downloader.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cb2.onPause(task);
                            }
                        });

                        // wait releases the monitor so resume can take it and notify; the
                        // enclosing while re-checks paused after every wake.
                        synchronized (this) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();

                                // Only an interrupt posts onResume here; a wake by resume leaves
                                // status at STATUS_PAUSED until the next progress sample sets
                                // STATUS_RUNNING.
                                task.status = STATUS_RUNNING;

                                final DownloadCallback cb3 = manager.callbacks.get(task);
                                // call on status changed
                                Downloader.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        cb3.onResume(task);
                                    }
                                });
                            }
                        }
                    }

                    raf.write(b, 0, len);
                    totalBytes += len;

                    if (totalBytes - lastSize > SPEED_SAMPLE_BYTES) {

                        curSize = totalBytes;
                        costTime = System.currentTimeMillis() - lastTime;
                        // Bytes per second, e.g. 102,500 bytes over 500 ms gives 205,000. A sample
                        // read within the same millisecond counts as 1 ms.
                        speed = (curSize - lastSize) * 1000 / Math.max(costTime, 1);

                        lastSize = curSize;
                        lastTime = System.currentTimeMillis();

                        // finishedSize is stored only at samples, so a retry after an IOException
                        // restarts from the last sample and may rewrite up to about 100 KiB at the
                        // same offsets.
                        task.finishedSize = curSize;
                        task.speed = speed;
                        task.status = STATUS_RUNNING;

                        final DownloadCallback cb4 = manager.callbacks.get(task);
                        // The posted Runnable runs later, so the byte count and total size are
                        // copied now rather than read from task then.
                        final long finalL = totalBytes;
                        final long finalL1 = task.totalSize;
                        // call on each
                        Downloader.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cb4.onProgress(task, finalL, finalL1);
                            }
                        });
                    }
                }

                // Records the exact final count, including bytes read after the last sample.
                task.finishedSize = totalBytes;
                // Cancel marks STATUS_FAILED and reading every byte marks STATUS_FINISHED, as the
                // constants' own docs describe.
                if (cancelled) {
                    task.status = STATUS_FAILED;
                    // Each ending branch looks up the callback before finishTask and posts
                    // afterwards, so the handler runs onCancel, onComplete or onError only after
                    // finishTask has returned.
                    final DownloadCallback cb5 = manager.callbacks.get(task);
                    manager.finishTask(task);
                    // call on cancelled
                    Downloader.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb5.onCancel(task);
                        }
                    });
                } else {
                    task.status = STATUS_FINISHED;

                    final DownloadCallback cb6 = manager.callbacks.get(task);
                    manager.finishTask(task);
                    // call on completed
                    Downloader.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb6.onComplete(task);
                        }
                    });
                }

                break;
            } catch (IOException e) {
                e.printStackTrace();

                // Example with config.retryCount 2: failures at retryCount 0, 1 and 2 each
                // increment and retry; the fourth failure sees 3 > 2 and reports onError, so four
                // attempts run in all.
                if (retryCount > manager.config.retryCount) {
                    task.status = STATUS_ERROR;

                    final DownloadCallback cb7 = manager.callbacks.get(task);
                    manager.finishTask(task);
                    Downloader.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb7.onError(task);
                        }
                    });

                    break;
                }

                retryCount++;
            }
        }
    }

    /**
     * Builds the same file and seek position as the start of run, but names the file with
     * FileUtils.getFileName instead of the inline url rule.
     */
    private RandomAccessFile openFile() throws IOException {
        RandomAccessFile raf;

        String name = FileUtils.getFileName(task.url);

        File f = new File(manager.config.downloadPath, name);
        if (!f.getParentFile().isDirectory() && !f.getParentFile().mkdirs()) {
            throw new IOException("cannot create download folder");
        }

        if (f.exists()) {
        }

        savePath = f.getAbsolutePath();

        raf = new RandomAccessFile(f, "rw");
        if (task.finishedSize != 0L) {
            raf.seek(task.finishedSize);
        }
        return raf;
    }

    /**
     * Creates the connection without connecting; run calls connect inside its try block.
     */
    private HttpURLConnection openConnection2() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();

        // Connect and read each time out after 30 seconds with an IOException, which counts as a
        // failed attempt.
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setUseCaches(true);

        // Resuming from 5000 bytes sends bytes=5000-, asking for everything from that offset to
        // the end.
        if (task.finishedSize != 0L) {
            conn.setRequestProperty("Range",
                    "bytes=" + task.finishedSize + "-");
        }
        return conn;
    }
}
