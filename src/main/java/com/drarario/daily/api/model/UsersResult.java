/*
 * Response envelope whose "data" member Gson parses into Users.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class UsersResult extends EntityBase {

	private static final long serialVersionUID = -7504819180057353776L;

	@SerializedName("data")
	public Users users;

}
