/*
 * Response that maps data directly onto a MatchScreeningInfo.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class MatchScreeningInfoResult extends EntityBase
{
    @SerializedName("data")
    public MatchScreeningInfo matchScreeningInfo;
}
