/*
 * Image metadata deserialized by Gson: color model, format, height and width come from the JSON
 * names in the annotations, and the unannotated key is matched by its field name.
 */
package com.drarario.daily.logic.upload;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 645413645420636747L;

    @SerializedName("colorModel")
    public String colorModel;

    @SerializedName("format")
    public String format;

    // 图片高
    @SerializedName("height")
    public int h;

    public String key;

    // 图片宽
    @SerializedName("width")
    public int w;
}
