// Stand-in for ThinDownloadManager: downloads queued requests on a small thread pool (higher priority first) and reports progress, completion and failure on the main thread; a cancelled download stops and is reported failed, as the library does.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each added request gets an id counting up from 1 and is queued as a task ordered by priority,
 * then by arrival. While fewer threads than the pool size are running, the executor hands each new
 * task to a new thread, so only tasks that wait in the queue are reordered. A task follows up to
 * five redirects itself and streams into a .tmp file beside the target. It posts progress whenever
 * the whole percent changes and the length is known, then renames the file. The id leaves the map
 * when the task ends, so a later cancel returns -1.
 */
public class ThinDownloadManager implements DownloadManager {
    private static final int MAX_REDIRECTS = 5;

    private final AtomicInteger mNextId = new AtomicInteger(1);
    private final AtomicInteger mSequence = new AtomicInteger();
    private final ThreadPoolExecutor mExecutor;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final ConcurrentHashMap<Integer, DownloadRequest> mRequests = new ConcurrentHashMap<Integer, DownloadRequest>();

    public ThinDownloadManager(int threadPoolSize) {
        int size = Math.max(1, threadPoolSize);
        mExecutor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    }

    @Override
    public int add(DownloadRequest request) {
        request.id = mNextId.getAndIncrement();
        mRequests.put(request.id, request);
        mExecutor.execute(new Task(request, mSequence.getAndIncrement()));
        return request.id;
    }

    @Override
    public int cancel(int downloadId) {
        DownloadRequest request = mRequests.get(downloadId);
        if (request == null) {
            return -1;
        }
        request.cancelled = true;
        return 1;
    }

    private final class Task implements Runnable, Comparable<Task> {
        private final DownloadRequest mRequest;
        private final int mSequence;

        Task(DownloadRequest request, int sequence) {
            mRequest = request;
            mSequence = sequence;
        }

        @Override
        public int compareTo(Task other) {
            // A higher ordinal sorts first: an IMMEDIATE task (3) against a LOW one (0) gives 0 -
            // 3 = -3, so it runs earlier. Equal priorities keep arrival order.
            int byPriority = other.mRequest.h.ordinal() - mRequest.h.ordinal();
            return byPriority != 0 ? byPriority : mSequence - other.mSequence;
        }

        @Override
        public void run() {
            final int id = mRequest.id;
            try {
                download();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRequest.g != null) {
                            mRequest.g.a(id);
                        }
                    }
                });
            } catch (final IOException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRequest.g != null) {
                            mRequest.g.a(id, e.getMessage());
                        }
                    }
                });
            } finally {
                mRequests.remove(id);
            }
        }

        private void download() throws IOException {
            if (mRequest.cancelled) {
                throw new IOException("Download cancelled");
            }
            if (mRequest.d == null || mRequest.d.getPath() == null) {
                throw new IOException("no destination");
            }
            File target = new File(mRequest.d.getPath());
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            URL url = new URL(mRequest.uri.toString());
            HttpURLConnection connection = null;
            for (int redirects = 0; ; redirects++) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                int code = connection.getResponseCode();
                if (code >= 300 && code < 400 && redirects < MAX_REDIRECTS) {
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    if (location == null) {
                        throw new IOException("redirect without location");
                    }
                    url = new URL(url, location);
                    continue;
                }
                if (code / 100 != 2) {
                    connection.disconnect();
                    throw new IOException("HTTP " + code);
                }
                break;
            }
            long total = connection.getContentLengthLong();
            File temp = new File(target.getPath() + ".tmp");
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (mRequest.cancelled) {
                        throw new IOException("Download cancelled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        final int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final int id = mRequest.id;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mRequest.g != null) {
                                        mRequest.g.a(id, percent);
                                    }
                                }
                            });
                        }
                    }
                }
                if (total > 0 && done != total) {
                    throw new IOException("incomplete download: " + done + "/" + total);
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
                if (mRequest.cancelled) {
                    temp.delete();
                }
            }
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("cannot move download to " + target);
            }
        }

        private void post(Runnable runnable) {
            mMain.post(runnable);
        }
    }
}
