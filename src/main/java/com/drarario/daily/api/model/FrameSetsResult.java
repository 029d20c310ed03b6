/*
 * Response wrapper that reads a FrameSets collection from data alongside the EntityBase fields.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class FrameSetsResult extends EntityBase {

    private static final long serialVersionUID = 2355431478001560946L;

    @SerializedName(value = "data")
    public FrameSets frameSets;

}
