/*
 * Response wrapper that adds a single Active, read from the data key, to the EntityBase status
 * fields.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class ActiveResult extends EntityBase {

    private static final long serialVersionUID = -8809555210649391563L;

    @SerializedName(value = "data")
    public Active active;
}
