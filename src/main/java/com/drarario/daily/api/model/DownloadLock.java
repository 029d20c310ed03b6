/*
 * Data for the unlock dialog: an image, a package name, a download URL and a statistics key. Gson
 * maps each string from its JSON key.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DownloadLock implements Serializable {

    @SerializedName(value = "img")
    public String imgUrl;// 解锁弹框的图片
    @SerializedName(value = "package_name")
    public String packageName;// 包名
    @SerializedName(value = "android_link")
    public String androidLink;// 下载的url
    @SerializedName(value = "statistics_key")
    public String statisticsKey;// 统计需要的key
}
