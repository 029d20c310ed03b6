/*
 * Response envelope whose "data" member Gson parses into a TopicTags value.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class TopicTagsResult extends EntityBase {

	private static final long serialVersionUID = -5711443854025148379L;

	@SerializedName("data")
	public TopicTags topicTags;

}
