/*
 * Holds one download's row data: column names, identity fields, sizes and a status code that
 * DownloadTask updates while transferring. Equality and hashing depend on url, plus packageMd5 and
 * savePath when both tasks carry them, so any map keyed by a task, such as the callbacks map,
 * finds entries by these fields. Public fields and setters give the same access; mimeType and
 * speed are reachable directly only from this package.
 */
package com.g.download;

/**
 * Task info in database.
 *
 */
public final class DownloadTaskInfo {

    /**
     * Column-name strings; anything built from them depends on these exact values, so changing one
     * changes which stored column is read or written.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PKG_UK = "_pkguk";
    public static final String COLUMN_PKG_MD5 = "_pkg_md5";
    public static final String COLUMN_URL = "_url";
    public static final String COLUMN_SAVE_PATH = "_savepath";
    public static final String COLUMN_NAME = "_name";
    public static final String COLUMN_FINISHED_SIZE = "_finishedsize";
    public static final String COLUMN_TOTAL_SIZE = "_totalsize";
    public static final String COLUMN_STATUS = "_status";
    public static final String COLUMN_DESC = "_desc";
    public static final String COLUMN_AUTHOR = "_author";
    public static final String COLUMN_FLAG = "_flag";
    public static final String COLUMN_MIMETYPE = "_mimetype";
    public static final String COLUMN_THUMB_URL = "_url_thumb";

    /**
     * The extra column names are used exactly as these strings read, and renaming a value would
     * address a different column.
     */
    public static final String EX_FIELD_1 = "ex_filed_1";
    public static final String EX_FIELD_2 = "ex_filed_2";
    public static final String EX_FIELD_3 = "ex_filed_3";
    public static final String EX_FIELD_4 = "ex_filed_4";
    public static final String EX_FIELD_5 = "ex_filed_5";
    public static final String EX_FIELD_6 = "ex_filed_6";
    public static final String EX_FIELD_7 = "ex_filed_7";
    public static final String EX_FIELD_8 = "ex_filed_8";

    /**
     * Initial status.
     */
    public static final int STATUS_PENDING = 1;
    /**
     * Downloading.
     */
    public static final int STATUS_RUNNING = 2;
    /**
     * Paused.
     */
    public static final int STATUS_PAUSED = 1 << 2;
    /**
     * Set when all bytes have been read.
     */
    public static final int STATUS_FINISHED = 1 << 4;
    /**
     * Set when the download is cancelled.
     */
    public static final int STATUS_FAILED = 1 << 3;
    /**
     * Error after the retries are used up.
     */
    public static final int STATUS_ERROR = 1 << 5;


    public String rowId;
    public String packageUk;
    public String packageMd5;
    public String url;
    public String savePath;
    public String fileName;
    /**
     * Bytes written so far; DownloadTask also uses it as the seek offset and Range start when an
     * attempt begins.
     */
    public long finishedSize = 0;
    /**
     * 0 means unknown, in which case DownloadTask fills it from the response content length.
     */
    public long totalSize = 0;
    /**
     * New tasks start pending; DownloadTask replaces it with one STATUS_ constant at a time.
     */
    public int status = STATUS_PENDING;
    public String description;
    public String author;
    public String name;
    public String thumbUrl;
    /**
     * Kind of the row, such as "material_pkg"; stored under _flag.
     */
    public String flag;
    /**
     * Filled from the response Content-Type when empty; package-private, so outside code goes
     * through the getter and setter.
     */
    String mimeType;
    /**
     * Bytes per second from the latest progress sample.
     */
    long speed;

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof DownloadTaskInfo)) {
            return false;
        }

        DownloadTaskInfo t = (DownloadTaskInfo) o;

        // With packageMd5 and savePath set on both tasks, tasks match only when md5, url and
        // savePath all agree; otherwise url alone decides.
        if (packageMd5 != null && savePath != null && t.packageMd5 != null && t.savePath != null) {
            return packageMd5.equals(t.packageMd5)
                    && url.equals(t.url)
                    && savePath.equals(t.savePath);
        }

        // Example: two tasks with the same url where one lacks packageMd5 are equal; with all
        // fields set on both, a differing savePath makes them unequal.
        return url.equals(t.url);
    }

    /**
     * Equal tasks always share a url, so hashing the url alone keeps equal tasks in the same hash
     * bucket, as hash-based maps require.
     */
    @Override
    public final int hashCode() {
        // Hash of the url only, since tasks with the same url may be equal.
        return url.hashCode();
    }

    public final String getRowId() {
        return rowId;
    }

    public final void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public final String getPackageMd5() {
        return packageMd5;
    }

    public final void setPackageMd5(String packageMd5) {
        this.packageMd5 = packageMd5;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getThumbUrl() {
        return thumbUrl;
    }

    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final String getSavePath() {
        return savePath;
    }

    public final void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public final long getFinishedSize() {
        return finishedSize;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public final void setPackageUk(String packageUk) {
        this.packageUk = packageUk;
    }

    public final int getStatus() {
        return status;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getDescription() {
        return description;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPackageUk() {
        return packageUk;
    }

    public final String getAuthor() {
        return author;
    }

    public final String getName() {
        return name;
    }

    /**
     * Changing this moves where DownloadTask seeks and what Range it requests on its next attempt.
     */
    public final void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    private long getSpeed() {
        return speed;
    }

    /**
     * Holds bytes per second; DownloadTask writes the field directly at each progress sample.
     */
    public final void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * Expects one of the STATUS_ constants; the value is stored as given.
     */
    public final void setStatus(int status) {
        this.status = status;
    }
}
