/*
 * A single emoticon with its id, image URL and size; width and height read 0 when the JSON omits
 * them.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 社区表情
 */
public class Emoticon implements Serializable {

    @SerializedName(value = "id")
    public int id;

    @SerializedName(value = "url")
    public String url;

    @SerializedName(value = "width")
    public int width;

    @SerializedName(value = "height")
    public int height;

}
