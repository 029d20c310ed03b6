/*
 * Serializable set of public fields that configures a header view; HeaderTopView reads tag when
 * loading, mUIType for item clicks, and UIRecommendTopicDataEnable when building its adapter.
 */
package com.drarario.daily.ui.header;

import com.drarario.daily.api.model.Active;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.User;

import java.io.Serializable;

public class HeaderParam implements Serializable {
	public long themeId;
	public Tag tag;
	public Topic topic;
	public Active active;
	public User user;
	/**
	 * 公共入口来源
	 */
	public String mUIType = "";
	/**
	 * 公共已读uiType入口来源, 已废弃
	 */
	@Deprecated
	public String mReadFrom = "";
	/**
	 * 公共订阅uiType入口来源
	 */
	public String mSubsFrom = "";

	/**
	 * 列表初始化标题名称是否开启
	 */
	public boolean UIListTitleEnable = false;
	/**
	 * 列表初始化标题名称
	 */
	public String UIListTitle = "";

	/** banner 类型  */
	public String UITypeBanner = "xiaozu";
	/**
	 * 是否显示默认文字的位置，默认在图片上面，否则在图片下方
	 */
	public boolean UITypeBannerInnerAbove = true;
	/**
	 * Copied into the adapter's mLoadRecommendTopicDataEnable each time HeaderTopView.buildView
	 * creates a new adapter.
	 */
	public boolean UIRecommendTopicDataEnable = false;

	/**
	 * 搜索关键词
	 */
	public String mSearchKeyWord = "";
}
