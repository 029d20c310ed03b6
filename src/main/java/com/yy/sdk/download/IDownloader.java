/*
 * Abstraction for a downloader that fetches a url to a save path, reports through a listener, and
 * can be cancelled.
 */
package com.yy.sdk.download;

public interface IDownloader {
    public boolean isDownloading();

    public void download(String url, String savePath,
                         IDownloadListener listener);

    /**
     * 取消当前下载
     */
    public void cancel();

    public boolean isCancel();
}
