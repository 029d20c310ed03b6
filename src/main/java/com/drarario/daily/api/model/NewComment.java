/*
 * Gson model of a newly posted comment: the comment itself, its id and the updated comment count.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewComment implements Serializable {

    /**
     * JSON key is the upper-case ID.
     */
    @SerializedName("ID")
    public long id;

    @SerializedName("new_comment")
    public Comment comment;

    /**
     * Count arrives as a string and is not parsed here.
     */
    @SerializedName("comment_count")
    public String commentCount;

}
