/*
 * Response envelope whose "data" object has a "toast" member holding the VideoCoin, so callers
 * read data.toast.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * 视频的奖励金币
 *
 */
public class VideoCoinResult extends EntityBase {

	private static final long serialVersionUID = -9125626407822426659L;

	public static final class VideoCoinData {
		@SerializedName("toast")
		public VideoCoin toast;
	}

	@SerializedName("data")
	public VideoCoinData data;

}
