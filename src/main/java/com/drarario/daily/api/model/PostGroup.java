/*
 * Pairs one topic read from the key "tag" with the posts read from "posts", forming one group of a
 * grouped feed.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostGroup implements Serializable {
    private static final long serialVersionUID = 1148538235987691500L;

    @SerializedName("tag")
    public Topic topic;

    @SerializedName("posts")
    public Posts posts;

    public PostGroup() {
        super();
    }
}
