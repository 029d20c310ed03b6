/*
 * Response wrapper whose data key carries a flat paster list.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class PastersResult extends EntityBase {

    private static final long serialVersionUID = -3397130584072225405L;

    @SerializedName("data")
    public Pasters pasters;

}
