/*
 * Gson model that holds version, url and news strings read from the matching JSON keys.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public final class UpdateInfo {
    @SerializedName("version")
    public String version;
    @SerializedName("url")
    public String url;
    @SerializedName("news")
    public String news;
}
