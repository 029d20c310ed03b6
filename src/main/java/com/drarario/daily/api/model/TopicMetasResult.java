/*
 * Response envelope on EntityBase whose "data" member Gson parses into a single TopicMetas value.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 话题的TAG号与数量
 */
public class TopicMetasResult extends EntityBase {

	private static final long serialVersionUID = 4159020772773843455L;

	@SerializedName("data")
	public TopicMetas metas;

}
