/*
 * Holder for either a Topic or an InsertTransform, with one check per reference reporting whether
 * it is set. Nothing in the class stops both or neither from being non-null.
 */
package com.drarario.daily.api.model;

import java.io.Serializable;

/**
 * 话题转换
 */
public class TopicTransform implements Serializable {

	private static final long serialVersionUID = -1370374896116659859L;

	public static final String TOPIC_RANK_ID = "1211";

	public Topic topic;

	public InsertTransform insertTransform;

	public static final int GROUP_TYPE_RECOMMEND = 1;

	public boolean topicTransformEnable() {
		return topic != null;
	}

	public boolean insertTransformEnable() {
		return insertTransform != null;
	}

}
