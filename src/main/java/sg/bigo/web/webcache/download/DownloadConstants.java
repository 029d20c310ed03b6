package sg.bigo.web.webcache.download;

/**
 * 下载相关的常量
 */
public final class DownloadConstants {

    /**
     * Marks a task id that is not yet assigned; DownloadTask's builder replaces it with a
     * generated one.
     */
    public static final int UNSET_ID = -1;

    /**
     * 下载失败错误码
     */
    public static final int ERROR_CODE_FAILED = -100;

    public static final int ERROR_CODE_ABORTED = -200;

    public static final String PATH_SEPARATOR = "/";

    /**
     * url中的query分隔符
     */
    public static final String QUERY_SEPARATOR = "?";


}
