/*
 * Maps a topic search response with three topic lists, read from result, xiaozu and tag, plus
 * optional InsertTransforms under insert.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class SearchTopicsResult extends EntityBase {

    private static final long serialVersionUID = -332845502770872474L;

    @SerializedName(value = "data")
    public TopicsData data;

    @SerializedName(value = "insert")
    public InsertTransforms insertTransforms;

    public SearchTopicsResult() {

    }

    /**
     * Same test as in SearchPostsResult: true only for a present, non-empty insert list.
     */
    public boolean isInsertTransformEnable() {
        return this.insertTransforms != null && !this.insertTransforms.isEmpty();
    }

    /**
     * Each of the three lists may be null on its own when its key is missing.
     */
    public static final class TopicsData {
        @SerializedName(value = "result")
        public Topics topics;

        @SerializedName(value = "xiaozu")
        public Topics groupTopics;

        @SerializedName(value = "tag")
        public Topics tagTopics;
    }

}
