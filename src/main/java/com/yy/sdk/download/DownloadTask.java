/*
 * Holds one download request (source url, target path and an optional listener) together with
 * public bookkeeping fields. The idle-time manager fills in the timing fields across repeated
 * attempts.
 */
package com.yy.sdk.download;

public class DownloadTask {
    /**
     * Set by IdleTimeDownloadManager on the first start of the task, together with
     * startDonwloadTime.
     */
    public int startState;
    public long startDonwloadTime;
    /**
     * Sum of all attempt durations in milliseconds, including attempts that were cancelled.
     */
    public long donwloadTime;

    private String url;
    private String path;
    private IDownloadListener listener;

    public boolean hasCancel;
    public boolean hasFiletransferFail;
    public long addTime;

    public DownloadTask(String url, String path, IDownloadListener listener) {
        this.url = url;
        this.path = path;
        this.listener = listener;
        // Creation time in epoch milliseconds, recorded once.
        this.addTime = System.currentTimeMillis();

    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public IDownloadListener getListener() {
        return listener;
    }


}
