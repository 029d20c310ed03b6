/*
 * Reward outcome for a video: status and permission ints, each read as true only when it is
 * exactly 1, plus message and detail text.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 视频的奖励金币
 */
public class VideoCoin implements Serializable {

    private static final long serialVersionUID = 6177335162718624703L;

    @SerializedName("status")
    public int                status;

    @SerializedName("message")
    public String             message;

    @SerializedName("detail")
    public String             detail;

    @SerializedName("permission")
    public int                permission;
    
    public boolean taskStatus() {
        // Any value other than 1, including the default 0 when the key is missing, gives false.
        boolean taskStatus = 1 == status;
	return taskStatus;
    }
    
    public boolean videoPermission() {
        // Same rule as taskStatus: only exactly 1 grants the permission.
        boolean videoPermission = 1 == permission;
	return videoPermission;
    }

}
