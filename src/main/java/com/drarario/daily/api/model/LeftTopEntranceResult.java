/*
 * Response whose data object holds a LeftTopEntrance under the button key, giving the JSON path
 * data.button.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeftTopEntranceResult extends EntityBase
{
    @SerializedName("data")
    public Data data;          // 数据区

    public static class Data implements Serializable
    {
    	@SerializedName("button")
    	public LeftTopEntrance leftTopEntrance;
    }
}
