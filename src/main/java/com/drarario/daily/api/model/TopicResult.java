/*
 * Response envelope that has Gson place the reply's "data" object into one Topic.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class TopicResult extends EntityBase {

	private static final long serialVersionUID = 6088166287593781696L;
	
	@SerializedName("data")
	public Topic topic;

}
