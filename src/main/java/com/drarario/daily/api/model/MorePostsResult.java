/*
 * Response wrapper whose data key carries a further page of posts.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class MorePostsResult extends EntityBase {
    private static final long serialVersionUID = -7182343474143527560L;

    @SerializedName("data")
    public Posts posts;

}
