/*
 * Response whose "data" element is decoded into a PostMetas, next to the fields EntityBase
 * provides.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class PostMetasResult extends EntityBase {
    private static final long serialVersionUID = -1355812494188798494L;

    @SerializedName("data")
    public PostMetas postMetas;

    public PostMetasResult() {
        super();
    }
}
