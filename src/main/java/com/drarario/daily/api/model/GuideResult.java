/*
 * Response whose data object holds a Guide under the login_guide key, and each level stays null
 * when its key is absent.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GuideResult extends EntityBase {

	@SerializedName("data")
	public Data data;
	
	public static class Data implements Serializable {
		@SerializedName("login_guide")
		public Guide guide;
	}

}
