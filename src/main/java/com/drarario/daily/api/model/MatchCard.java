/*
 * Gson-mapped match card that links two users by uid, gender and avatar, with a title, an integer
 * matchValue, a status code and a desc string array.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchCard implements Serializable
{
    
    /**
     * No field here stores a type, so these constants are not checked within this class.
     */
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_QUICK = "quick";
    
    
    @SerializedName("title")
    public String title;

    @SerializedName("matchValue")
    public int matchValue;

    @SerializedName("myGender")
    public int myGender;

    @SerializedName("targetGender")
    public int targetGender;

    @SerializedName("myUid")
    public long myUid;

    @SerializedName("targetUid")
    public long targetUid;

    @SerializedName("faceCardStatus")
    public int faceCardStatus;      // 卡片状态

    /**
     * desc arrives as a JSON array of strings and is null if absent.
     */
    @SerializedName("desc")
    public String[] desc;

    @SerializedName("myAvatar")
    public String myAvatar;

    @SerializedName("targetAvatar")
    public String targetAvatar;

}
