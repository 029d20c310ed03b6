/*
 * Gson-mapped serializable entry for a recommended room, with a display name, three image strings
 * and a link.
 */
package com.drarario.daily.api.model.hello;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotRecommendRoomModel implements Serializable {

    @SerializedName(value = "displayName")
    public String displayName;

    @SerializedName(value = "icon")
    public String icon;

    /**
     * These keys are all lower case, unlike bigIcon and smallIcon in HelloBanner.
     */
    @SerializedName(value = "bigicon")
    public String bigIcon;

    @SerializedName(value = "smallicon")
    public String smallIcon;

    /**
     * The JSON key link is stored in deepLink.
     */
    @SerializedName(value = "link")
    public String deepLink;
}
