/*
 * Gson-mapped serializable ranking entry with avatar, rank position, uid, a value string,
 * signature and nickname.
 */
package com.drarario.daily.api.model.hello;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RankUser implements Serializable {

    @SerializedName(value = "avatar")
    public String avatar;

    @SerializedName(value = "rank")
    public int rank;

    @SerializedName(value = "uid")
    public int uid;

    /**
     * The JSON key value is read into glamour as a String, so a numeric JSON value arrives as
     * text.
     */
    @SerializedName(value = "value")
    public String glamour;

    @SerializedName(value = "signature")
    public String signature;

    @SerializedName(value = "nickname")
    public String nickName;
}
