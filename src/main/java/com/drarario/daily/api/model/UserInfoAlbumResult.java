/*
 * Response envelope whose "data" object holds an "imgs" array, read as data.userInfoAlbums with
 * one UserInfoAlbum per entry.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoAlbumResult extends EntityBase {

	public static class Data implements Serializable {

		@SerializedName("imgs")
		public ArrayList<UserInfoAlbum> userInfoAlbums;
	}

	@SerializedName("data")
	public Data data;

}
