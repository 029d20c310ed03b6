/*
 * Gson model of a link that carries a type and a url.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public final class LinkInfo2 {
    public final static String TYPE_URL = "url";
    @SerializedName("type")
    public String type;
    @SerializedName("url")
    public String url;

    /**
     * True only when type is non-empty and equals url ignoring case, so URL passes and null fails.
     */
    public final boolean isUrlType() {
        return !TextUtils.isEmpty(type) && TYPE_URL.equalsIgnoreCase(type);
    }
}
