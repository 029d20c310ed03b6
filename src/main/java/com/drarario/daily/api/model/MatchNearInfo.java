/*
 * Holds a MatchInfo list from the list key beside a boolean more flag and an integer level.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class MatchNearInfo extends EntityBase
{

    @SerializedName("more")
    public boolean hasMore;

    @SerializedName("level")
    public int level;

    @SerializedName("list")
    public MatchInfos matchInfos;

}
