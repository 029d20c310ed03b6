/*
 * Response wrapper that exposes one DownloadLink from data as linkData.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class DownloadLinkResult extends EntityBase {

    @SerializedName(value = "data")
    public DownloadLink linkData;
}
