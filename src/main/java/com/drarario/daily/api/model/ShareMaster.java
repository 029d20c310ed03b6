/*
 * Holds one share card as read from JSON: the target url, a title, description text and a cover
 * image reference, all kept as raw strings.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareMaster implements Serializable {
    @SerializedName(value = "url")
    public String url;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "desc")
    public String desc;
    @SerializedName(value = "cover")
    public String cover;
}
