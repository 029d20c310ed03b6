// Stand-in for ThinDownloadManager DownloadManager: queues downloads and returns their ids.
package com.thin.downloadmanager;

public interface DownloadManager {
    int add(DownloadRequest request);
}
