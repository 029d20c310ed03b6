/*
 * Response envelope whose "data" is an object with a "users" member holding the Users, so callers
 * reach it as data.users.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpUsersResult extends EntityBase {

	public static class Data implements Serializable {
		@SerializedName("users")
		public Users users;
	}

	@SerializedName("data")
	public Data data;

}
