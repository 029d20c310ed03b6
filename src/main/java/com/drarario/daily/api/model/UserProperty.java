/*
 * Property group with an image and a "labels" array of UserInfoValue choices, read into
 * propertyItem.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserProperty implements Serializable {

    @SerializedName("img")
    public String               img;
    @SerializedName("labels")
    public ArrayList<UserInfoValue> propertyItem;

}
