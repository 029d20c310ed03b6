/*
 * Response wrapping a single Post decoded from the "data" element.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class PostResult extends EntityBase {
    private static final long serialVersionUID = 2363451507583592148L;

    @SerializedName("data")
    public Post post;

    public PostResult() {
        super();
    }
}
