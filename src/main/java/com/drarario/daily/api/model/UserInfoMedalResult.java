/*
 * Response envelope where "data" is itself an array of Medal items, each with icon, name and desc
 * strings, and no wrapping object in between.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoMedalResult extends EntityBase {

	private static final long serialVersionUID = -3671018015017024798L;

	public static class Medal implements Serializable {

		@SerializedName("icon")
		public String icon;

		@SerializedName("name")
		public String name;

		@SerializedName("desc")
		public String desc;

	}

	@SerializedName("data")
	public ArrayList<Medal> medals;

}
