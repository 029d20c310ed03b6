/*
 * Gson model of a titled group of pasters, read from the sets key.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PasterSet implements Serializable {
    private static final long serialVersionUID = -290693524070100507L;

    @SerializedName("title")
    public String title;

    @SerializedName("sets")
    public Pasters pasters;

}
