/*
 * Response wrapper whose data key carries the newly created comment.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class NewCommentResult extends EntityBase {

    @SerializedName("data")
    public NewComment newComment;

}
