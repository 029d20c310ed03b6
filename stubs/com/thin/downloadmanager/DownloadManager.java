// Stand-in for ThinDownloadManager DownloadManager: queues downloads and returns their ids; cancels one by its id.
package com.thin.downloadmanager;

public interface DownloadManager {
    int add(DownloadRequest request);

    int cancel(int downloadId);
}
