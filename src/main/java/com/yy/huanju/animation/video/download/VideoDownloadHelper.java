/*
 * Static entry points for video resources: they start downloads through the shared manager and
 * resolve files inside a package's unzip folder.
 */
package com.yy.huanju.animation.video.download;

import android.text.TextUtils;

import com.yy.sdk.download.preload.IDLAndUnzipListener;

import java.io.File;

public class VideoDownloadHelper {

    private static final String TAG = "VideoDownloadHelper";

    public static void download(DLAndUnzipVideoInfo itemInfo, IDLAndUnzipListener<DLAndUnzipVideoInfo> listener) {
        // A null item or an empty URL returns without calling the listener, so the caller gets no
        // callback.
        if(itemInfo == null || TextUtils.isEmpty(itemInfo.zipUrl)) {
            return;
        }

        DLAndUnzipVideoManager.get().download(itemInfo, listener);
    }

    public static boolean isResValid(DLAndUnzipVideoInfo info) {
        return DLAndUnzipVideoManager.get().isUnzipValid(info);
    }


    /**
     * Builds the path only. Unlike getBannerFile it does not check that the file exists, so call
     * isResValid first.
     */
    public static File getVideoFile(DLAndUnzipVideoInfo info) {
        return new File(info.unzipFilePath, DLAndUnzipVideoManager.RES_VIDEO_FILE);
    }

    public static File getConfigFile(DLAndUnzipVideoInfo info) {
        return new File(info.unzipFilePath, DLAndUnzipVideoManager.RES_CONFIG_FILE);
    }

    /**
     * Returns null for an empty banner name or a missing file.
     */
    public static File getBannerFile(DLAndUnzipVideoInfo info, String banner) {
        if (TextUtils.isEmpty(banner)) {
            return null;
        }
        File bannerFile = new File(info.unzipFilePath, banner);
        if (bannerFile.exists()) {
            return bannerFile;
        }
        return null;
    }
}
