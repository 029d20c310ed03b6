/*
 * Gson-mapped pair of an integer level and an identity string.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MasterLevel implements Serializable
{
    @SerializedName("level")
    public int level;
    @SerializedName("identity")
    public String identity;
}
