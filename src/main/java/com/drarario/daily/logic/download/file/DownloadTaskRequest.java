/*
 * Serializable description of one APK download: uid identifies the task, url the source, ukey is
 * set to a hash of url by DownloadManagerCenter, and savePath plus saveName name the target file.
 */
package com.drarario.daily.logic.download.file;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class DownloadTaskRequest implements Serializable {
    private static final long serialVersionUID = -5861934239640631725L;

    public int uid;
    public String ukey;
    public String title;
    public long index = -1;
    public String url;
    public String savePath;
    public String saveName;
    public boolean fromUser;

    public DownloadTaskRequest() {
        super();
    }

    /**
     * Joins the two parts with the platform separator, e.g. a cache directory and
     * INSTALL_42_1.apk; an empty part throws IllegalArgumentException.
     */
    public String generateFullPath() {
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(saveName)) { // 参数判断
            throw new IllegalArgumentException("param is empty.");
        }
        return savePath + File.separator + saveName;
    }

}
