/*
 * Gson model for a coordinate pair read from the JSON keys "lat" and "lng"; a missing key leaves
 * its field at 0.0.
 */
package com.drarario.daily.ui.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NativeLocationConfiguration implements Serializable {

    private static final long serialVersionUID = -5242593583204691368L;


    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;
}
