// Stand-in for ThinDownloadManager (minified e = DownloadStatusListener): a(id) completed, a(id, error) failed, a(id, percent) progress.
package com.thin.downloadmanager;

public interface e_2 {
    void a(int id);

    void a(int id, String errorMessage);

    void a(int id, int progress);
}
