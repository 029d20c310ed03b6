/*
 * A plain Gson-mapped pair of an image address and a link URL, read from the img and url JSON
 * keys.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 热门下面素材
 */
public class ActiveMaterial implements Serializable {

    private static final long serialVersionUID = 6798896033300327710L;

    @SerializedName(value = "img")
    public String img;
    @SerializedName(value = "url")
    public String url;
}
