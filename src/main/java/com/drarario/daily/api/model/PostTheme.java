/*
 * Second-level tag entry; display, themeId and themeName all arrive as strings, so any flag or
 * number in them must be parsed by the reader.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostTheme implements Serializable {

    /** 是否显示Tag */
    @SerializedName("display")
    public String display;

    @SerializedName("theme_id")
    public String themeId;

    @SerializedName("theme_name")
    public String themeName;

    public PostTheme() {
        super();
    }
}
