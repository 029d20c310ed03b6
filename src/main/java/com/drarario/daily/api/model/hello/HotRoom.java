/*
 * Gson-mapped serializable room entry with long sid and roomId, an int owner id, a name, an avatar
 * and integer counters for sorting, time and lock state.
 */
package com.drarario.daily.api.model.hello;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotRoom implements Serializable {
    private static final long serialVersionUID = -8165514050896868065L;

    @SerializedName(value = "sid")
    public long sid;

    /**
     * The JSON key owner is read into ownerUid as an int, while sid and roomId are longs.
     */
    @SerializedName(value = "owner")
    public int ownerUid;

    @SerializedName(value = "roomId")
    public long roomId;

    @SerializedName(value = "roomName")
    public String roomName;

    @SerializedName(value = "userCount")
    public int userCount;

    @SerializedName(value = "sortType")
    public int sortType;

    @SerializedName(value = "sortNum")
    public int sortNum;

    @SerializedName(value = "timeStamp")
    public int timeStamp;

    /**
     * This field is an int, so the JSON value must be a number; Gson does not map true or false
     * into an int field.
     */
    @SerializedName(value = "isLocked")
    public int isLocked;

    @SerializedName(value = "avatar")
    public String avatar;
}
