/*
 * Gson model of one topic tag's term id and its num value, kept Serializable so it can be passed
 * between Android components.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 话题的TAG号与数量
 */
public class TopicMeta implements Serializable {

	private static final long serialVersionUID = -1059896289015996602L;

	/**
	 * Filled from the "term_id" key; the Java field itself is named id.
	 */
	@SerializedName("term_id")
	public long id;
	
	@SerializedName("num")
	public int num;
	
}
