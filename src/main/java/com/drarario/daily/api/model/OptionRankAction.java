/*
 * Gson model of the rank button: its label text, icon and link, all kept as raw strings.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionRankAction implements Serializable {
    private static final long serialVersionUID = -7751051662036756588L;

    @SerializedName("text")
    public String text;

    @SerializedName("icon")
    public String icon;

    @SerializedName("link")
    public String link;

}
