package sg.bigo.web.webcache.download.model;

/**
 * State of a download task: waiting to run, finished, or failed.
 */
public enum DownloadState {
    READY,
    DONE,
    FAILED
}
