/*
 * Response that maps the whole data value straight into an H5Games field, with no nested wrapper.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class H5GamesResult extends EntityBase {

    private static final long serialVersionUID = -2621755600806617127L;

    @SerializedName("data")
    public H5Games h5Games;
    
}
