/*
 * Gson-mapped serializable item with an item_id string and two integer counts, read from the JSON
 * keys goldfs and coin.
 */
package com.drarario.daily.api.model.hello;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoldDrarario implements Serializable {
    private static final long serialVersionUID = -854442650566993605L;

    @SerializedName(value = "item_id")
    public String itemId;

    @SerializedName(value = "goldfs")
    public int goldfs;

    /**
     * The JSON key coin is stored in the field fs.
     */
    @SerializedName(value = "coin")
    public int fs;
}
