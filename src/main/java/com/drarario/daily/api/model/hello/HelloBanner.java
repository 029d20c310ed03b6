/*
 * Gson-mapped serializable banner entry with icon, bigIcon and smallIcon image strings and a link
 * string, each read from the JSON key of the same name.
 */
package com.drarario.daily.api.model.hello;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HelloBanner implements Serializable {
    private static final long serialVersionUID = -2581794215221026172L;

    @SerializedName(value = "icon")
    public String icon;

    @SerializedName(value = "bigIcon")
    public String bigIcon;

    @SerializedName(value = "smallIcon")
    public String smallIcon;

    @SerializedName(value = "link")
    public String link;
}
