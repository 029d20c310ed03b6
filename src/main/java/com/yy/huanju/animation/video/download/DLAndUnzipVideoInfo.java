/*
 * Describes one video animation resource to download and unzip, and derives its local zip and
 * unzip paths from an MD5 of the URL.
 */
package com.yy.huanju.animation.video.download;

import com.yy.huanju.util.StorageManager;
import com.yy.huanju.utils.MD5Utils;
import com.yy.sdk.download.preload.info.DLAndUnzipItemInfo;

import java.io.File;

public class DLAndUnzipVideoInfo extends DLAndUnzipItemInfo {


    //资源默认不要用zip文件的md5
    public DLAndUnzipVideoInfo(boolean isPreload, String zipUrl) {
        super(isPreload, zipUrl, 0, "", "");
        // Hashing the URL means one URL always maps to the same pair of paths.
        String md5Path = MD5Utils.md5(zipUrl);
        zipFilePath = StorageManager.getZipVideoPath() + File.separator + md5Path;
        unzipFilePath = StorageManager.getUnZipVideoPath() + File.separator + md5Path;
    }

}
