/*
 * Wraps the comment list response: a Comments object from the data key plus the EntityBase status
 * fields.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 文章详情，评论列表
 */
public class CommentsResult extends EntityBase {

    private static final long serialVersionUID = -1174771467705245344L;

    @SerializedName(value = "data")
    public Comments comments;
}
