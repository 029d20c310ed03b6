/*
 * Listener for the lifecycle of one download task. It has a hook for each state change and a
 * progress hook that carries the current and total sizes.
 */
package com.g.download;

public interface DownloadCallback {

    void onStart(DownloadTaskInfo downloadTaskInfo);

    void onProgress(DownloadTaskInfo downloadTaskInfo, long currentsize, long totalsize);

    void onPause(DownloadTaskInfo downloadTaskInfo);

    void onResume(DownloadTaskInfo downloadTaskInfo);

    void onCancel(DownloadTaskInfo downloadTaskInfo);

    void onComplete(DownloadTaskInfo downloadTaskInfo);

    void onError(DownloadTaskInfo downloadTaskInfo);

    void onWait(DownloadTaskInfo downloadTaskInfo);
}
