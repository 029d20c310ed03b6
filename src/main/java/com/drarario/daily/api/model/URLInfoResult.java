/*
 * Response envelope whose "data" member Gson parses into one URLInfo.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class URLInfoResult extends EntityBase {

	private static final long serialVersionUID = 3772427779910611476L;
	
	@SerializedName("data")
	public URLInfo urlInfo;

}
