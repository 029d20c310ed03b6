/*
 * An emoticon group with an id, a name and a lock flag, parsed from JSON.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 社区表情组
 */
public class EmoticonCategory implements Serializable {

    /**
     * Id 10000 set aside for a recent group; it is static and shared by every instance.
     */
    public static int RECENT_ID = 10000;

    /**
     * 表情组ID
     */
    @SerializedName(value = "id")
    public int id;

    /**
     * 表情组分组名
     */
    @SerializedName(value = "name")
    public String name;
    /**
     * lockStatus 是否锁定
     */
    @SerializedName(value = "lockStatus")
    public int lockStatus;  //lockStatus 1:上锁 0:没有锁

    /**
     * 判断是否已经被锁
     * @return 是否已经被锁
     */
    public boolean islockStatus() {
        // Only lockStatus 1 means locked; 0, a missing field or any other number reads as
        // unlocked.
        return (1 == lockStatus) ? true : false;
    }
}
