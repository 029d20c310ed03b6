/*
 * Response that maps data straight into a HotPosts field named linkData.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class HotLinkBoxResult extends EntityBase
{
    @SerializedName("data")
    public HotPosts linkData;
}
