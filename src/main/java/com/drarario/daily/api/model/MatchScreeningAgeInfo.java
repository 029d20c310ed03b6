/*
 * Integer min and max pair, and both read as 0 when their keys are absent.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchScreeningAgeInfo implements Serializable
{
    @SerializedName("min")
    public int min;

    @SerializedName("max")
    public int max;
}
