/*
 * Response that maps data directly onto a MatchInitInfo.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class MatchInitInfoResult extends EntityBase
{
    @SerializedName("data")
    public MatchInitInfo matchInitInfo;
}
