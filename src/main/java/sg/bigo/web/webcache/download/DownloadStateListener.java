/*
 * Lets observers hear about each state change of a download task.
 */
package sg.bigo.web.webcache.download;

import sg.bigo.web.webcache.download.model.DownloadState;

public interface DownloadStateListener {

    void onStateChanged(DownloadTask task, DownloadState state);

}
