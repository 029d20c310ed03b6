/*
 * Two Topics collections, split by the male and female JSON keys.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Interest implements Serializable
{

    @SerializedName("male")
    public Topics males;
    @SerializedName("female")
    public Topics females;

}
