/*
 * Gson-mapped, serializable pair of strings read from the JSON fields "ad_key" and
 * "statistics_key"; null when absent.
 */
package com.drarario.daily.ui.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GdtNativeAdNotifyConfiguration implements Serializable {

    @SerializedName(value = "ad_key")
    public String adKey;
    @SerializedName(value = "statistics_key")
    public String statisticsKey;

}
