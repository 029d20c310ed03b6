/*
 * Response whose "data" element decodes straight into a Posts list rather than into a wrapper
 * object.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class PostsLikeResult extends EntityBase {
    private static final long serialVersionUID = -7737133703659032246L;

    // 话题列表
    @SerializedName("data")
    public Posts posts;

    public PostsLikeResult() {
        super();
    }
}
