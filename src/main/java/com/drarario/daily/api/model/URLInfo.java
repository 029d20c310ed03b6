/*
 * Gson model of a link preview with title, desc, cover, from and link strings, plus an int video
 * marker.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class URLInfo implements Serializable {
	
	private static final long serialVersionUID = 2486588121633816715L;

	@SerializedName("is_video")
	public int isVideo;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("desc")
	public String desc;
	
	@SerializedName("cover")
	public String cover;
	
	@SerializedName("from")
	public String from;
	
	@SerializedName("link")
	public String link;
	
	public boolean isVideo() {
	    // Only exactly 1 counts as video; 0, 2 or a missing key, which leaves the default 0, all
	    // give false.
	    return this.isVideo == 1;
	}

}
