/*
 * Gson flags for which user content kinds are enabled: video, photo, camera, article and audio.
 * Each flag is an int, and its ugc* helper treats only exactly 1 as on.
 */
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
	
	public boolean ugcVideo() {
	    return video == 1;
	}
	
	public boolean ugcArticle() {
	    return article == 1;
	}
	
	public boolean ugcCamera() {
	    return camera == 1;
	}

	public boolean ugcAudio() {
		return audio == 1;
	}

	public boolean ugcPhoto() {
		return photo == 1;
	}

	public boolean optionMulti() {
	    // Sums the raw ints, so two flags set to 1 give 2 and true. A single flag set to 2 also
	    // gives true, while its own ugc* helper reports false.
	    return video + camera + article  + audio + photo > 1;
	}

}
