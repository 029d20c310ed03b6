/*
 * Gson-mapped profile entry for matching, holding ids, avatar, nickname, gender, age, cover,
 * follow state, distance, labels and sign.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchInfo implements Serializable
{
    /**
     * type and random have no SerializedName, so Gson reads them only from keys named exactly type
     * and random.
     */
    public int type;
    public int random;

    @SerializedName("uid")
    public long uid;

    @SerializedName("helloUid")
    public long helloUid;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("nickname")
    public String nickName;

    @SerializedName("gender")
    public int gender;

    @SerializedName("age")
    public int age;

    @SerializedName("matchValue")
    public int matchValue;

    @SerializedName("cover")
    public String cover;

    @SerializedName("coverAuditStatus")
    public int coverAuditStatus;

    /**
     * followStatus expects a JSON boolean, and a missing key leaves it false.
     */
    @SerializedName("followStatus")
    public boolean followStatus;

    /**
     * distance is a string, so no number or unit is parsed here.
     */
    @SerializedName("distance")
    public String distance;

    @SerializedName("alive")
    public String alive;

    @SerializedName("constellation")
    public String constellation;

    @SerializedName("labels")
    public String[] labelArray;

    @SerializedName("sign")
    public String sign;

}
