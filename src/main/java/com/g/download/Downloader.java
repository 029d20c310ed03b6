package com.g.download;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载器：保存配置与任务表，在线程池里运行 DownloadTask，回调经 handler 投递到主线程。
 */
public final class Downloader {

    /**
     * Every callback of a task is posted here, so listeners run on the main thread.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());

    private static volatile Downloader instance;

    DownloadConfig config;

    /**
     * The task table; set by init.
     */
    public TaskDao database;

    /**
     * Listener of each task, looked up by DownloadTask whenever it reports.
     */
    final Map<DownloadTaskInfo, DownloadCallback> callbacks = new ConcurrentHashMap<>();

    /**
     * Tasks that have a DownloadTask queued or running.
     */
    private final Map<DownloadTaskInfo, DownloadTask> runningTasks = new ConcurrentHashMap<>();

    private ExecutorService executor;

    /**
     * The DownloadTask that the current pool thread is running.
     */
    private static final ThreadLocal<DownloadTask> currentTask = new ThreadLocal<>();

    private Downloader() {
    }

    public static Downloader getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    /**
     * The thread pool is sized by the config's thread count; a second init keeps the first pool.
     */
    public synchronized void init(DownloadConfig config) {
        this.config = config;
        this.database = config.getTaskManager(this);
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, config.getThreadCount()));
        }
    }

    /**
     * Only material package rows, as the table keeps them.
     */
    public List<DownloadTaskInfo> getTasks() {
        return database.getAllTasks();
    }

    /**
     * Looks the row up by its _id; null when there is none.
     */
    public DownloadTaskInfo getTask(String id) {
        return database.findByUrl(id);
    }

    /**
     * Stores the task (a row with the same _id is updated) and starts it unless it already runs.
     */
    public void addTask(DownloadTaskInfo task, DownloadCallback callback) {
        if (task == null) {
            return;
        }
        if (callback != null) {
            callbacks.put(task, callback);
        }
        if (runningTasks.containsKey(task)) {
            return;
        }
        if (database.findByUrl(task.rowId) == null) {
            database.insertTask(task);
        } else {
            database.updateTask(task);
        }
        start(task);
    }

    public void pauseTask(DownloadTaskInfo task, DownloadCallback callback) {
        if (task == null) {
            return;
        }
        if (callback != null) {
            callbacks.put(task, callback);
        }
        DownloadTask running = runningTasks.get(task);
        if (running != null) {
            running.pause();
        }
    }

    /**
     * Wakes a paused download; a task with no running download is added again.
     */
    public void resumeTask(DownloadTaskInfo task, DownloadCallback callback) {
        if (task == null) {
            return;
        }
        DownloadTask running = runningTasks.get(task);
        if (running == null) {
            addTask(task, callback);
            return;
        }
        if (callback != null) {
            callbacks.put(task, callback);
        }
        running.resume();
    }

    /**
     * Cancels any running download and starts again from the first byte.
     */
    public void restartTask(DownloadTaskInfo task, DownloadCallback callback) {
        if (task == null) {
            return;
        }
        if (callback != null) {
            callbacks.put(task, callback);
        }
        DownloadTask running = runningTasks.remove(task);
        if (running != null) {
            running.cancel();
        }
        task.finishedSize = 0;
        task.totalSize = 0;
        task.status = DownloadTaskInfo.STATUS_PENDING;
        if (database.findByUrl(task.rowId) == null) {
            database.insertTask(task);
        } else {
            database.updateTask(task);
        }
        start(task);
    }

    /**
     * Called by DownloadTask when it ends: the row keeps the final status and sizes.
     */
    final void finishTask(DownloadTaskInfo task) {
        DownloadTask caller = currentTask.get();
        if (caller == null) {
            runningTasks.remove(task);
        } else if (!runningTasks.remove(task, caller)) {
            return;
        }
        database.updateTask(task);
    }

    /**
     * Called by the table after each write; the task's listener hears the stored sizes.
     */
    final void notifyTaskChanged(final DownloadTaskInfo task) {
        final DownloadCallback callback = callbacks.get(task);
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(task, task.finishedSize, task.totalSize);
            }
        });
    }

    private void start(DownloadTaskInfo task) {
        final DownloadTask downloadTask = new DownloadTask(this, task);
        runningTasks.put(task, downloadTask);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                currentTask.set(downloadTask);
                try {
                    downloadTask.run();
                } finally {
                    currentTask.remove();
                }
            }
        });
    }
}
