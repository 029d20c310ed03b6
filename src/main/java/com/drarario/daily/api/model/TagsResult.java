/*
 * Maps a response whose data key is directly the Tags list, read through the tags field.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class TagsResult extends EntityBase {

    private static final long serialVersionUID = -8864285259118103867L;

    @SerializedName(value = "data")
    public Tags tags;

    public TagsResult() {

    }

}
