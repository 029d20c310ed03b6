/*
 * Gson-mapped rule values, where the video_view key is read into a float field named
 * videoProgress.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoldRule implements Serializable
{
	@SerializedName("video_max_time")
	public long videoMaxTime;
	@SerializedName("video_view")
	public float videoProgress;
	@SerializedName("article_read")
	public int articleRead;

}
