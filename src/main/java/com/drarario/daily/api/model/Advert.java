/*
 * Describes one advert from JSON: an image, an in-app link, a statistics key and a time value.
 * advertEnable decides whether the advert is used at all.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Advert implements Serializable {

    private static final long serialVersionUID = -5062163505490141018L;

    @SerializedName(value = "img")
    public String img;
    @SerializedName(value = "shulink")
    public String shulink;//    "shulink": "fs://tag_posts?articleid=7714&tag_id=22",
    @SerializedName(value = "statistics_key")
    public String statisticsKey;//    "statistics_key": "开机广告",
    @SerializedName(value = "time")
    public int time; //    "time": 123

    /**
     * Usable only with a non-empty image and a positive time. For example, img set with time 0 or
     * -1 gives false, and time 123 with a null or empty img also gives false.
     */
    public boolean advertEnable() {
        if (TextUtils.isEmpty(img) || (time <= 0)) {
            return false;
        }
        return true;
    }
}
