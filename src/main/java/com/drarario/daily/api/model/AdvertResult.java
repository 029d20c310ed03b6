/*
 * Response wrapper that pairs the EntityBase status fields with one Advert read from the data key.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class AdvertResult extends EntityBase {

    private static final long serialVersionUID = -6851192315266444389L;

    @SerializedName(value = "data")
    public Advert advert;
}
