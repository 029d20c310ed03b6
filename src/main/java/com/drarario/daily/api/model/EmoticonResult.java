/*
 * Response wrapper that holds the list of Emoticon entries from the data key.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EmoticonResult extends EntityBase {

    @SerializedName(value = "data")
    public ArrayList<Emoticon> data;

}
