/*
 * Models the top banner response: data wraps a list of banners and one size object giving width
 * and height. All of it is parsed by Gson and is Serializable. Each Banner keeps order and pos as
 * strings exactly as sent, so any numeric use needs parsing by the caller.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主页面顶部滚动通知
 */
public class BannersResult extends EntityBase {

    private static final long serialVersionUID = 7240766496327920653L;

    @SerializedName(value = "data")
    public BannerPayload data;

    /**
     * The data payload. Gson leaves banners null when the list key is absent, so readers should
     * check it before iterating.
     */
    public static final class BannerPayload implements Serializable {
        @SerializedName(value = "list")
        public ArrayList<Banner> banners;

        @SerializedName(value = "size")
        public Size size;
    }

    /**
     * Dimensions given once for the whole banner list rather than per banner; they read 0 when
     * omitted.
     */
    public static class Size implements Serializable {
        private static final long serialVersionUID = 2593203143997574116L;

        @SerializedName(value = "height")
        public int height;
        @SerializedName(value = "width")
        public int width;
    }

    public static class Banner implements Serializable {
        private static final long serialVersionUID = -2709518716986302206L;

        @SerializedName(value = "ID")
        public long id;
        @SerializedName(value = "order")
        public String order;
        @SerializedName(value = "pos")
        public String pos;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "url")
        public String url;
        @SerializedName(value = "img")
        public String image;
        @SerializedName(value = "date")
        public String date;
    }

}
