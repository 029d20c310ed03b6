/*
 * Runs queued downloads on a fixed pool of three HttpDownloader instances, each built on the
 * shared HttpEngine client. addDownloadTask queues tasks whose url and path are neither already
 * queued nor already being downloaded. checkDownload then hands queue heads to idle downloaders.
 * download takes a task out of the queue before starting it. Each success or failure callback
 * calls checkDownload again, so the next waiting task starts as soon as a downloader frees up.
 * Queue and pool access is serialized on mLock; Java locks are reentrant, so the private helpers
 * can take mLock again while a caller already holds it.
 */
package com.yy.sdk.download;

import android.text.TextUtils;

import com.yy.sdk.download.http.HttpDownloader;

import java.io.File;
import java.util.List;
import java.util.Vector;

import sg.bigo.core.service.ServiceManager;
import sg.bigo.framework.old.service.http.HttpEngine;

public class DownloadManager {
    private static final String TAG = "MyDownloadManager";

    /**
     * 下载器数量
     */
    private static final int DOWNLOAD_CAPACITY = 3;
    /**
     * 下载器列表
     */
    private final List<HttpDownloader> mHttpDownloaderList =
            new Vector<HttpDownloader>();
    /**
     * 等待下载队列
     */
    private final Vector<DownloadTask> mWaitingQueue =
            new Vector<DownloadTask>();
    /**
     * Single lock for the queue and the pool. Nested synchronized blocks on it, such as
     * addDownloadTask calling hasTask, re-enter it without deadlocking.
     */
    private final Object mLock = new Object();

    public DownloadManager() {
        for (int i = 0; i < DOWNLOAD_CAPACITY; i++) {
            mHttpDownloaderList.add(new HttpDownloader(
                    ServiceManager.getService(HttpEngine.class).getClient()));
        }
    }

    /**
     * Duplicates are matched on both url and path with TextUtils.equals. A task for the same url
     * but a different path is therefore queued separately, and two null urls count as equal.
     */
    public void addDownloadTask(DownloadTask... downloadTask) {
        synchronized (mLock) {
            for (DownloadTask task : downloadTask) {
                if (!hasTask(task)
                        && !isDownloading(task.getUrl(), task.getPath())) {
                    mWaitingQueue.add(task);
                }
            }
            // Starts as many tasks as there are idle downloaders. The rest wait for a later add or
            // a finished download.
            checkDownload();
        }
    }

    /**
     * Only affects tasks still waiting. A task already handed to a downloader keeps running, and
     * only the first match is removed.
     */
    public void removeTask(String url, String savePath) {
        synchronized (mLock) {
            DownloadTask findTask = null;
            for (DownloadTask task : mWaitingQueue) {
                if (TextUtils.equals(url, task.getUrl())
                        && TextUtils.equals(savePath, task.getPath())) {
                    findTask = task;
                    break;
                }
            }
            if (findTask != null)
                mWaitingQueue.remove(findTask);
        }

    }

    private boolean isDownloading(String url, String savePath) {
        synchronized (mLock) {
            for (HttpDownloader d : mHttpDownloaderList) {
                if (d.containDownloadTask(url, savePath))
                    return true;

            }
            return false;
        }

    }

    /**
     * Cancels every downloader but leaves the waiting queue untouched, so queued tasks can still
     * start on a later checkDownload.
     */
    public void cancelDownload() {
        synchronized (mLock) {
            for (IDownloader downloader : mHttpDownloaderList) {
                downloader.cancel();
            }
        }
    }

    private void removeDownloadTask(DownloadTask task) {
        synchronized (mLock) {
            mWaitingQueue.remove(task);
        }
    }

    private boolean hasTask(DownloadTask t) {
        synchronized (mLock) {
            for (DownloadTask task : mWaitingQueue) {
                if (TextUtils.equals(t.getUrl(), task.getUrl())
                        && TextUtils.equals(t.getPath(), task.getPath())) {
                    return true;
                }
            }
            return false;
        }
    }

    private void checkDownload() {
        synchronized (mLock) {
            // Heads of the queue go first, one per idle downloader. If every downloader is busy,
            // they stay queued.
            for (int i = 0; i < DOWNLOAD_CAPACITY && !mWaitingQueue.isEmpty(); i++)
                downloadByHttp(mWaitingQueue.get(0));
        }
    }

    /**
     * Gives the task to the first downloader that reports it has not started; the break stops the
     * same task from going to two downloaders. If none is idle, nothing happens and the task stays
     * queued.
     */
    private void downloadByHttp(final DownloadTask task) {
        if (task == null)
            return;
        synchronized (mLock) {
            for (HttpDownloader downloader : mHttpDownloaderList) {
                if (!downloader.isDownloadStart()) {
                    download(downloader, task);
                    break;
                }
            }
        }

    }

    private void download(IDownloader downloader, final DownloadTask task) {
        // Removing the task before starting is what lets checkDownload's next get(0) see a
        // different task. Without it, the loop would keep offering the same head.
        removeDownloadTask(task);

        downloader.download(task.getUrl(), task.getPath(),
                new IDownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        if (task.getListener() != null)
                            task.getListener().onSuccess(file);

                        // Runs on whatever thread the downloader uses for callbacks; checkDownload
                        // takes mLock itself, so this is allowed from that thread.
                        checkDownload();
                    }

                    @Override
                    public boolean progress(int percentage) {
                        if (task.getListener() != null)
                            return task.getListener().progress(percentage);
                        return false;
                    }

                    @Override
                    public void onFail(int error) {
                        if (task.getListener() != null)
                            task.getListener().onFail(error);

                        checkDownload();

                    }
                });

    }

}
