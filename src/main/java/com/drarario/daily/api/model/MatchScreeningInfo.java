/*
 * Screening settings that combine an integer gender with a nested min and max age range.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchScreeningInfo implements Serializable
{
    @SerializedName("gender")
    public int gender;

    @SerializedName("age")
    public MatchScreeningAgeInfo age;
}
