/*
 * One match result: the target ids, a numeric matchValue, a title, a desc array of strings and two
 * avatar addresses. The JSON key "myAvatar" is stored in the field named icon.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuickMatchUserInfo implements Serializable {

    @SerializedName("targetUid")
    public long targetUid;

    @SerializedName("targetHelloUid")
    public long targetHelloUid;

    @SerializedName("matchValue")
    public int matchValue;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String[] desc;

    @SerializedName("myAvatar")
    public String icon;

    @SerializedName("targetAvatar")
    public String targetAvatar;


    public QuickMatchUserInfo() {
        super();
    }
}
