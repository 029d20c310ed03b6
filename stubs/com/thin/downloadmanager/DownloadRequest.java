// Stand-in for ThinDownloadManager DownloadRequest: one file to fetch (source uri, d destination uri, h priority, g listener).
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    final Uri uri;
    /** Destination file uri. */
    public Uri d;
    /** Status listener. */
    public e_2 g;
    /** Scheduling priority. */
    public Priority h = Priority.NORMAL;
    int id;
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        if (uri == null) {
            throw new NullPointerException();
        }
        String scheme = uri.getScheme();
        if (scheme == null || !scheme.equals("http") && !scheme.equals("https")) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        this.uri = uri;
    }
}
