/*
 * Response that maps data onto a MatchNearInfo, so the list sits at data.list.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class MatchNearInfoResult extends EntityBase
{
    @SerializedName("data")
    public MatchNearInfo matchNearInfo;
}
