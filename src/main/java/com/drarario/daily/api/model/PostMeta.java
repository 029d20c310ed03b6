/*
 * Carries one post's counters by id (comments, likes, views and the liked flag), using the same
 * JSON keys as the matching fields in Post.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostMeta implements Serializable {
    private static final long serialVersionUID = -5618302016753926423L;

    @SerializedName("ID")
    public long id;

    @SerializedName("comment_count")
    public int commentCnt;

    @SerializedName("like_count")
    public int likeCnt;

    @SerializedName("views")
    public int readCnt;

    @SerializedName("liked")
    public int liked;

    public PostMeta() {
        super();
    }
}
