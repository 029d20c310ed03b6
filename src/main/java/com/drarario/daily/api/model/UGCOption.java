package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UGCOption implements Serializable {

	private static final long serialVersionUID = -962506526109827244L;
	
	@SerializedName("video")
	public int video;
	
	@SerializedName("photo")
	public int photo;
	
	@SerializedName("camera")
	public int camera;
	
	@SerializedName("article")
	public int article; 
	
	@SerializedName("audio")
	public int audio;
	
	/**
	 * Only the exact value 1 enables an option; 0, 2 or -1 do not.
	 */
	public boolean ugcVideo() {
	    boolean enable = video == 1;
	    return enable;
	}
	
	public boolean ugcArticle() {
	    boolean enable = article == 1;
	    return enable;
	}
	
	public boolean ugcCamera() {
	    boolean enable = camera == 1;
	    return enable;
	}

	public boolean ugcAudio() {
		boolean enable = audio == 1;
		return enable;
	}

	public boolean ugcPhoto() {
		boolean enable = photo == 1;
		return enable;
	}

	public boolean optionMulti() {
	    // Sums the raw values, so one field set to 2 also counts as multiple: video=2 alone gives
	    // 2 > 1, true.
	    boolean enable = video + camera + article  + audio + photo > 1;
	    return enable;
	}

}
