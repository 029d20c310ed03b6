/*
 * Maps a share-link response whose data object gives the URL to share with its title, summary text
 * and small icon.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenShareResult extends EntityBase {

    @SerializedName(value = "data")
    public Data data;

    public static class Data implements Serializable {

        /**
         * All four fields are independent and may be null when their key is missing.
         */
        @SerializedName(value = "share_url")
        public String shareUrl;

        // 分享标题
        @SerializedName(value = "title")
        public String title;

        // 分享内容
        @SerializedName(value = "summary")
        public String summary;

        // 分享小图标
        @SerializedName(value = "icon")
        public String icon;

    }
}
