package sg.bigo.web.webcache.download.model;

/**
 * What a download fetches: a page's cache manifest (config) or one of its resources.
 */
public enum DownloadType {
    WEB_CONFIG,
    WEB_RES
}
