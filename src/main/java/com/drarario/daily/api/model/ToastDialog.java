/*
 * Holds the text of a reward toast dialog: an amount, up to three description lines, and a type
 * that isGold and isMoney test.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ToastDialog implements Serializable {

    public static final String GOLD = "gold";
    public static final String MONEY = "money";

    /**
     * Kept as a String; the MONEY constant is compared against type, not against this field.
     */
    @SerializedName(value = "money")
    public String money;

    @SerializedName(value = "desc")
    public String desc;

    @SerializedName(value = "desc1")
    public String desc1;

    @SerializedName(value = "desc2")
    public String desc2;

    @SerializedName(value = "type")
    public String type;

    /**
     * Case-sensitive exact match against gold. A null or empty type makes both isGold and isMoney
     * false, and any other type matches neither.
     */
    public boolean isGold() {
        return !TextUtils.isEmpty(type) && type.equals(GOLD);
    }

    public boolean isMoney() {
        return !TextUtils.isEmpty(type) && type.equals(MONEY);
    }
}
