/*
 * Response whose data object carries the Gold list under the JSON key list.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoldsResult extends EntityBase {

	@SerializedName("data")
	public Data data;

	public static class Data  implements Serializable {
		@SerializedName("list")
		public Golds golds;
	}
	
}
