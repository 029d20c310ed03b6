/*
 * Response that maps the data value directly into a HotPostBoxes field, with no nested wrapper.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class HotPostBoxesResult extends EntityBase
{
    private static final long serialVersionUID = 7434141877415857697L;
    @SerializedName("data")
    public HotPostBoxes hotPostBoxes;
}
