/*
 * A downloadable link with its title and icon, parsed from the link, title and icon keys; each
 * stays null when its key is missing.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DownloadLink implements Serializable {
    @SerializedName(value = "link")
    public String link; //"http://www.baidu.com",
    @SerializedName(value = "title")
    public String title; //"解锁表情包\"X\"",
    @SerializedName(value = "icon")
    public String icon; //"X"
}
