/*
 * Response wrapper whose data key carries the pictures list.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class PicturesResult extends EntityBase {
    private static final long serialVersionUID = 397430594651679343L;

    @SerializedName("data")
    public Pictures pictures;

}
