/*
 * Response that maps data directly onto a MatchInfos list.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class MatchInfoResult extends EntityBase
{
    @SerializedName("data")
    public MatchInfos matchInfos;
}
