/*
 * Response where the banners sit one level down, under data.list, so reading them means checking
 * both data and topicBanners for null.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendTopicBannerResult extends EntityBase {
    private static final long serialVersionUID = 4976507402055474388L;

    public static class Data implements Serializable {

        @SerializedName("list")
        public ArrayList<RecommendTopicBanner> topicBanners;

        public Data() {
            super();
        }
    }

    @SerializedName("data")
    public Data data;

    public RecommendTopicBannerResult() {
        super();
    }
}
