/*
 * Maps a post search response: data.posts holds the results read from result, and insert carries
 * optional InsertTransforms alongside them.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class SearchPostsResult extends EntityBase {
    private static final long serialVersionUID = 8186707935453024964L;

    @SerializedName(value = "data")
    public PostsData data;

    @SerializedName(value = "insert")
    public InsertTransforms insertTransforms;

    public SearchPostsResult() {

    }

    /**
     * True only when insert was present and non-empty, so callers can skip transform handling with
     * a single check.
     */
    public boolean isInsertTransformEnable() {
        return this.insertTransforms != null && !this.insertTransforms.isEmpty();
    }

    public static final class PostsData {
        @SerializedName(value = "result")
        public Posts posts;
    }

}
