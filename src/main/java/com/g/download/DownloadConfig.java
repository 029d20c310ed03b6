/*
 * Holds the settings a downloader reads: the context, the save directory, the thread and retry
 * counts, the task store and the key provider. Builder creates one config in its constructor and
 * each setter writes straight into it, so build() returns that same instance and later setter
 * calls still change it. Only create() or getTaskManager() fills the task store, because the
 * Builder's setter for it is private.
 */
package com.g.download;

import android.content.Context;

import java.io.File;

public final class DownloadConfig {

    Context context;
    /**
     * These defaults hold unless a Builder setter replaces them: a download subfolder of
     * DownloadDirectory.DIRECTORY, two threads and two retries.
     */
    String downloadPath = DownloadDirectory.DIRECTORY + File.separator + "download";
    int threadCount = 2;
    int retryCount = 2;
    TaskDao taskManager;

    KeyProvider protocol = new UrlKeyProvider();

    public Context getContext() {
        return context;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 获取任务管理
     */
    public TaskDao getTaskManager(Downloader config) {
        // The first call fetches SqliteDownloadDao for the given downloader and keeps it, so
        // arguments on later calls are ignored.
        if (null == taskManager) {
            taskManager = SqliteDownloadDao.getInstance(config);
        }
        return taskManager;
    }

    public KeyProvider getProtocol() {
        return protocol;
    }

    DownloadConfig() {
    }

    static public DownloadConfig create(Downloader config) {
        DownloadConfig target = new DownloadConfig();
        // Configs made here carry no context, so getContext() returns null for them.
        target.taskManager = SqliteDownloadDao.getInstance(config);
        return target;
    }

    public final static class Builder {
        public DownloadConfig config;

        public Builder(Context context) {
            config = new DownloadConfig();
            config.context = context;
        }

        public DownloadConfig build() {
            return config;
        }

        /**
         * 下载路径
         *
         * @param downloadPath 文件下载路径名
         */
        public Builder setDownloadPath(String downloadPath) {
            config.downloadPath = downloadPath;
            return this;
        }

        /**
         * 线程监控的线程数
         * The argument is used as the thread count.
         */
        public Builder setThreadCount(int n) {
            config.threadCount = n;
            return this;
        }

        /**
         * 设置重试次数
         * The argument is used as the retry count.
         */
        public Builder setRetryCount(int n) {
            config.retryCount = n;
            return this;
        }

        private Builder setTaskManager(TaskDao manager) {
            config.taskManager = manager;
            return this;
        }

        /**
         * 设置文件定位、任务查询协议
         */
        public Builder setProtocol(KeyProvider protocol) {
            config.protocol = protocol;
            return this;
        }
    }
}
