/*
 * Singleton manager for video animation packages, built on the generic download-and-unzip manager.
 * A package counts as ready once its extracted folder holds both the animation file and the JSON
 * config. Updates are never requested, a failed download removes both paths, and a successful
 * unzip deletes the zip.
 */
package com.yy.huanju.animation.video.download;

import com.yy.huanju.util.StorageManager;
import com.yy.sdk.download.preload.manager.DLAndUnzipManager;

import java.io.File;

import sg.bigo.common.FileUtils;

public class DLAndUnzipVideoManager extends DLAndUnzipManager<DLAndUnzipVideoInfo> {
    public static final String RES_VIDEO_FILE = "animated";
    public static final String RES_CONFIG_FILE = "p.json";

    /**
     * The holder class creates the instance only when get() first touches it, and JVM class
     * initialization makes that creation happen once.
     */
    static class SingletonHolder {
        static final DLAndUnzipVideoManager INSTANCE = new DLAndUnzipVideoManager();

        private SingletonHolder() {
        }
    }

    public static DLAndUnzipVideoManager get() {
        return SingletonHolder.INSTANCE;
    }

    private DLAndUnzipVideoManager() {
        super("video");
        TAG = DLAndUnzipVideoManager.class.getSimpleName();
    }

    @Override
    protected boolean isZipValid(DLAndUnzipVideoInfo info) {
        return StorageManager.isFileExist(info.zipFilePath);
    }

    @Override
    protected boolean isUnzipValid(DLAndUnzipVideoInfo info) {
        // A partial extraction missing either file counts as invalid.
        return StorageManager.isFileExist(info.unzipFilePath + File.separator + RES_VIDEO_FILE) &&
                StorageManager.isFileExist(info.unzipFilePath + File.separator + RES_CONFIG_FILE);
    }

    @Override
    protected boolean isNeedUpdate(DLAndUnzipVideoInfo info) {
        //默认不升级资源
        return false;
    }

    @Override
    protected void onDownloadFail(DLAndUnzipVideoInfo info) {
        super.onDownloadFail(info);
        // Clearing both paths leaves no partial files that the validity checks could accept on a
        // later attempt.
        FileUtils.deleteRecursively(new File(info.unzipFilePath));
        FileUtils.deleteRecursively(new File(info.zipFilePath));
    }

    @Override
    protected void onUnzipSuccess(DLAndUnzipVideoInfo info) {
        super.onUnzipSuccess(info);
        //带zip的，解压成功后删除zip文件
        FileUtils.deleteRecursively(new File(info.zipFilePath));
    }
}
