/*
 * The unlock list: approval state, a link, share text, unlock type, the dialog data for download
 * unlocking, and the free packages. downloadLock is filled from the JSON key spelled downlod_lock,
 * so changing that spelling on either side stops it from being parsed.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 解锁列表
 */
public class FreePackageSet implements Serializable {

    private static final long serialVersionUID = -6881743774148893412L;

    @SerializedName(value = "approved")
    public int approved;
    @SerializedName(value = "android_drarario")
    public String androidDrarario;
    @SerializedName(value = "share_text")
    public String shareText;
    @SerializedName(value = "unlock_type")
    public String unlockType;   //  "only_download"
    @SerializedName(value = "downlod_lock")
    public DownloadLock downloadLock;// 表情解锁弹框里面的数据
    @SerializedName(value = "free_packages")
    public FreePackages freePackages;
}
