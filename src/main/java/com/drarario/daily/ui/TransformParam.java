/*
 * Carries the options for a transform list screen in one serializable object: the tag, topic and
 * user it is about, the business and UI type strings, and flags for recommendation, offline use,
 * paging, sub-tags, inserts and reporting. The id helpers return 0 when the matching object is
 * absent, so callers need no null checks. Java serialization of an instance with tag, topic or
 * user set also needs those types to be serializable.
 */
package com.drarario.daily.ui;

import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.User;

import java.io.Serializable;

public class TransformParam implements Serializable {

	// 序列化ID
	private static final long serialVersionUID = -7705475444962896258L;

	// 特殊业务类型
	public boolean useRecommendEngine = false;
	public boolean offlineEnable = false;
	public Tag majorTag;
	public Tag tag;
	public Topic topic;
	public User user;
	public String topicItemType;
	// 通用业务类型
	public String mTagType;
	public String mUIType;
	public int interfaceCode;

	@Deprecated
	public String mReadFrom;

	// UIType ｜ AdapterUIType
	public boolean loadMoreEnable = false;
	public boolean subTagEnable = false;
	public boolean transformInsertEnable = false;
	public int transformAdapterUIType = 0;

	// 举报功能开启
	public boolean unInterestReportEnable = false;

	// 为你推荐点叉开启
	public boolean unRecommendTopicEnable = false;

	// 头部订阅按钮开启
	public boolean aboveHeaderSubscribeEnable = true;

	public int itemAboveHeadType = 0;

	public TransformParam() {
	}

	public boolean majorTagEnable() {
		return (majorTag != null);
	}

	public boolean tagEnable() {
		return (tag != null);
	}

	public boolean topicEnable() {
		return (topic != null);
	}

	/**
	 * 0 stands for no major tag: a null majorTag gives 0, while a tag with tagId 42 gives 42;
	 * tagId and topicId follow the same rule.
	 */
	public long majorTagId() {
		long majorTagId = 0;
		if (majorTagEnable()) {
			majorTagId = majorTag.tagId;
		}
		return majorTagId;
	}

	public long tagId() {
		long tagId = 0;
		if (tagEnable()) {
			tagId = tag.tagId;
		}
		return tagId;
	}

	public long topicId() {
		long topicId = 0;
		if (topicEnable()) {
			topicId = topic.id;
		}
		return topicId;
	}

	/**
	 * Prints only the seven fields listed; tags, topic, user, the type strings and interfaceCode
	 * are left out.
	 */
	@Override
	public String toString() {
		StringBuilder strb = new StringBuilder();
		strb.append("===================Print TransformParam==========================\n");
		strb.append("useRecommendEngine = " + useRecommendEngine + "\n");
		strb.append("offlineEnable = " + offlineEnable + "\n");
		strb.append("loadMoreEnable = " + loadMoreEnable + "\n");
		strb.append("subTagEnable = " + subTagEnable + "\n");
		strb.append("transformAdapterUIType = " + transformAdapterUIType + "\n");
		strb.append("transformInsertEnable = " + transformInsertEnable + "\n");
		strb.append("unInterestReportEnable = " + unInterestReportEnable + "\n");
		return strb.toString();
	}

}
