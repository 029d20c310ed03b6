/*
 * Gson model of the pay page entry: a link and its label text, both raw strings.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayPageOption implements Serializable {
    @SerializedName("link")
    public String link;

    @SerializedName("text")
    public String text;
}
