/*
 * A titled group whose frames come from the sets key, parsed by Gson and Serializable with its
 * parent.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrameSet implements Serializable {

    private static final long serialVersionUID = 5742562857846275771L;

    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "sets")
    public Frames frames;
}
