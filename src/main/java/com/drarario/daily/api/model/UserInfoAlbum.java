/*
 * One album picture, with one image string from "img" and another from "large_img".
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoAlbum implements Serializable {

	@SerializedName("img")
	public String img;

	@SerializedName("large_img")
	public String largeImg;

}
