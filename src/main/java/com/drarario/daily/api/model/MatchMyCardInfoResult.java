/*
 * Response that maps data directly onto a single MatchInfo rather than a list.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class MatchMyCardInfoResult extends EntityBase
{
    @SerializedName("data")
    public MatchInfo matchInfo;
}
