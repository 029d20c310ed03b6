package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds the parts of a money share view as raw strings: background, QR code, link, amount, color
 * and a master_code value.
 */
public class ShareMoney implements Serializable {
    @SerializedName(value = "bg")
    public String bg;
    @SerializedName(value = "qrcode")
    public String qrCode;
    @SerializedName(value = "url")
    public String url;
    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    @SerializedName(value = "money")
    public String money;
    /**
     * Stored exactly as received, with no parsing in this class.
     */
    @SerializedName(value = "color")
    public String color;
    @SerializedName(value = "master_code")
    public String masterCode;
}
