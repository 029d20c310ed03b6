/*
 * Describes one download-and-unzip job: the zip URL, its version, where the zip and the extracted
 * files live, whether it runs in idle time, and an optional subclass payload. Its fields are
 * public and mutable, and the manager reads them directly.
 */
package com.yy.sdk.download.preload.info;

/**
 * 主要功能:下载解压的基本信息
 */
public class DLAndUnzipItemInfo<T> {

    /**
     * When true, the task runs in the background idle-time queue; it gets no failure callback when
     * offline, and a normal task with equal URL and version replaces it.
     */
    public boolean isInIdleTime;

    public String zipUrl;

    public int version;

    public String zipFilePath;

    public String unzipFilePath;

    public T extension;

    public DLAndUnzipItemInfo(boolean isInIdleTime, String zipUrl, int version, String zipFilePath, String unzipFilePath){
        this(isInIdleTime, zipUrl, version, zipFilePath, unzipFilePath, null);
    }

    public DLAndUnzipItemInfo(boolean isInIdleTime, String zipUrl, int version, String zipFilePath, String unzipFilePath, T extension) {
        this.isInIdleTime = isInIdleTime;
        this.zipUrl = zipUrl;
        this.version = version;
        this.zipFilePath = zipFilePath;
        this.unzipFilePath = unzipFilePath;
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "DLAndUnzipGameInfo{" +
                "zipUrl='" + zipUrl + '\'' +
                ", version=" + version +
                ", zipFilePath='" + zipFilePath + '\'' +
                ", unzipFilePath='" + unzipFilePath + '\'' +
                ", extension=" + extension +
                '}';
    }

    /**
     * Equality rests on version and zipUrl only. The idle flag, both paths and the extension are
     * ignored, which is what lets the manager find an equal pending task through indexOf and
     * replace it.
     */
    @Override public boolean equals(Object o) {
        if(o == null)return false;
        if(o == this)return true;
        if (!(o instanceof DLAndUnzipItemInfo)) return false;
        DLAndUnzipItemInfo info = (DLAndUnzipItemInfo) o;
        return this.version == info.version && this.zipUrl.equals(info.zipUrl);
    }
}
