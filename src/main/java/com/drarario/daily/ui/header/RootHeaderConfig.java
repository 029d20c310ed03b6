/*
 * Holds, as a serializable settings object, a source label, a master header switch, per-section
 * on/off flags and a map of section positions for a header area. Each enable method stores its
 * flag and returns the same instance, so calls can be chained, and the matching query returns the
 * stored value. sort() records positions keyed by section type, and typeViewsResult() turns them
 * into a list. reset() returns every field to its starting state so one instance can be reused.
 */
package com.drarario.daily.ui.header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class RootHeaderConfig implements Serializable {
	/**
	 * The fixed serial version lets earlier serialized instances still be read while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -3357785113391490051L;
	
	/**
	 * Source label: it starts as an empty string, and reset() restores that.
	 */
	private String mConfigFrom = "";
	/**
	 * Master switch: TransformItemRootHeaderView builds the header only when this is true.
	 */
	private boolean mHeaderViewEnable = false;
	
	/**
	 * Maps a section type (the key) to its position value. A second sort() call with the same type
	 * replaces the earlier value.
	 */
	private HashMap<Integer, Integer> mTypeViewOrders = new HashMap<Integer, Integer>();
	
	/**
	 * Every section flag defaults to false, so a fresh or reset config enables no section until
	 * its enable method is called. typeViewsResult() reads none of these flags.
	 */
	private boolean mTypeViewBannerEnable = false;
	private boolean mTypeViewHottestActivesEnable = false;
	private boolean mTypeViewActiveInfoEnable = false;
	private boolean mTypeViewHeaderTopEnable = false;
	private boolean mTypeViewHeaderH5GameEnable = false;
	private boolean mTypeViewHeaderFollowEnable = false;
	private boolean mTypeViewHeaderAcademyEnable = false;
	
	private boolean mTypeViewHeaderEntranceEnable = false;
	private boolean mTypeViewHeaderFreshTopicEnable = false;
	private boolean mTypeViewHeaderFocusEnable = false;
	private boolean mTypeViewHeaderRecommendArticleEntranceEnable = false;

	
	private boolean mTypeViewBannerVerticalEnable = false;
	private boolean mTypeViewListVerticalEnable = false;
	private boolean mTypeViewTopicCategoryEnable = false;
	private boolean mTypeViewNewDynamicRollEnable = false;
	
	private boolean mTypeViewHaveSubScribeTopicEnable = false;
	
	private boolean mTypeViewSearchTopicResultEnable = false;
	private boolean mTypeViewSearchUserResultEnable = false;
	
	private boolean mTypeViewUserFollowEnable = false;
	private boolean mTypeViewRecommendTopicEnable = false;
	private boolean mTypeViewUserInfoEnable = false;
	/**
	 * 话题头部
	 */
	private boolean mTypeViewHeaderTopicTitleMessageEnable = false;


	/**
	 * Section type ids, used as keys for sort(). The values are not contiguous: 18 is absent and
	 * the topic title header uses 999.
	 */
	public static final int TYPE_VIEW_BANNER = 1;
	public static final int TYPE_VIEW_HOTTEST_ACTIVES = 2;
	public static final int TYPE_VIEW_ACTIVE_INFOS = 3;//活动信息
	public static final int TYPE_VIEW_HEADER_TOP = 4;
	public static final int TYPE_VIEW_HEADER_H5_GAME = 5;
	public static final int TYPE_VIEW_HEADER_FOLLOW = 6;
	public static final int TYPE_VIEW_HEADER_ACADEMY = 7;
	public static final int TYPE_VIEW_HEADER_ENTRANCE = 8;
	public static final int TYPE_VIEW_HEADER_FRESH_TOPIC = 9;
	public static final int TYPE_VIEW_HEADER_FOCUS = 10;
	public static final int TYPE_VIEW_HEADER_RECOMMEND_ARTICLE_ENTRANCE = 11;
	
	public static final int TYPE_VIEW_BANNER_VERTICAL = 12;
	public static final int TYPE_VIEW_LIST_VERTICAL = 13;
	public static final int TYPE_VIEW_TOPIC_CATEGORY = 14;
	public static final int TYPE_VIEW_NEW_DYNAMIC_ROLL = 15;
	
	public static final int TYPE_VIEW_HAVE_SUBSCRIBE_TOPIC = 16;
	
	public static final int TYPE_VIEW_SEARCH_TOPIC_RESULT = 17;
	public static final int TYPE_VIEW_SEARCH_USER_RESULT = 19;
	
	public static final int TYPE_VIEW_USER_FOLLOW = 20;
	public static final int TYPE_VIEW_RECOMMEND_TOPIC = 21;
	public static final int TYPE_VIEW_USER_INFO = 22;
	/**
	 * 话题头部
	 */
	public static final int TYPE_VIEW_HEADER_TOPIC_TITLE_MESSAGE = 999;
	
	
	
	/**
	 * Leaves every field at its declared default, which is the same state that reset() produces.
	 */
	public RootHeaderConfig() {
	}
	
	/**
	 * Changes this instance in place, so every holder of the reference sees the cleared flags, the
	 * empty source and the empty order map.
	 */
	public void reset() {
		this.mConfigFrom = "";
		this.mHeaderViewEnable = false;
		this.mTypeViewBannerEnable = false;
		this.mTypeViewBannerVerticalEnable = false;
		this.mTypeViewListVerticalEnable = false;
		this.mTypeViewTopicCategoryEnable = false;
		this.mTypeViewNewDynamicRollEnable = false;
		this.mTypeViewHottestActivesEnable = false;
		this.mTypeViewActiveInfoEnable = false;
		this.mTypeViewHeaderTopEnable = false;
		this.mTypeViewHeaderH5GameEnable = false;
		this.mTypeViewHeaderFollowEnable = false;
		this.mTypeViewHeaderAcademyEnable = false;
		this.mTypeViewHeaderEntranceEnable = false;
		this.mTypeViewHeaderRecommendArticleEntranceEnable = false;
		this.mTypeViewHeaderFreshTopicEnable = false;
		this.mTypeViewHeaderFocusEnable = false;
		this.mTypeViewHeaderTopicTitleMessageEnable = false;
		this.mTypeViewHaveSubScribeTopicEnable = false;
		this.mTypeViewSearchTopicResultEnable = false;
		this.mTypeViewSearchUserResultEnable = false;
		this.mTypeViewUserFollowEnable = false;
		this.mTypeViewRecommendTopicEnable = false;
		this.mTypeViewUserInfoEnable = false;
		this.mTypeViewOrders.clear();
	}

	/**
	 * Stores the label exactly as given, with no null check, and returns this for chaining.
	 */
	public RootHeaderConfig configFrom(String from) {
		this.mConfigFrom = from;
		return this;
	}
	
	public String from() {
		return mConfigFrom;
	}
	
	/**
	 * Turning the master switch off leaves each section flag at its current value.
	 */
	public RootHeaderConfig enableHeaderView(boolean enable) {
		this.mHeaderViewEnable = enable;
		return this;
	}
	
	public boolean headerViewEnable() {
		return mHeaderViewEnable;
	}
	
	/**
	 * Like the other section setters, this writes one flag and returns this; the value is read
	 * back only through the paired query method.
	 */
	public RootHeaderConfig enableTypeViewBanner(boolean enable) {
		this.mTypeViewBannerEnable = enable;
		return this;
	}
	
	public boolean typeViewBannerEnable() {
		return mTypeViewBannerEnable;
	}
	
	public RootHeaderConfig enableTypeViewBannerVertical(boolean enable) {
		this.mTypeViewBannerVerticalEnable = enable;
		return this;
	}
	
	public boolean typeViewBannerVerticalEnable() {
		return mTypeViewBannerVerticalEnable;
	}
	
	public RootHeaderConfig enableTypeViewListVertical(boolean enable) {
		this.mTypeViewListVerticalEnable = enable;
		return this;
	}
	
	public boolean typeViewListVerticalEnable() {
		return mTypeViewListVerticalEnable;
	}
	
	public RootHeaderConfig enableTypeViewTopicCategory(boolean enable) {
		mTypeViewTopicCategoryEnable = enable;
		return this;
	}
	
	/**
	 * This query comes before its setter, while the topic category query below follows its own
	 * setter; each pair still reads and writes its own field.
	 */
	public boolean typeViewNewDynamicRollEnable() {
		return mTypeViewNewDynamicRollEnable;
	}
	
	public RootHeaderConfig enableTypeViewNewDynamicRoll(boolean enable) {
		mTypeViewNewDynamicRollEnable = enable;
		return this;
	}
	
	public boolean typeViewTopicCategoryEnable() {
		return mTypeViewTopicCategoryEnable;
	}
	
	public RootHeaderConfig enableTypeViewHottestActives(boolean enable) {
		this.mTypeViewHottestActivesEnable = enable;
		return this;
	}
	
	public boolean typeViewHottestActivesEnable() {
		return mTypeViewHottestActivesEnable;
	}

	public RootHeaderConfig enableTypeViewActiveInfos(boolean enable) {
		mTypeViewActiveInfoEnable = enable;
		return this;
	}

	public boolean typeViewActiveInfosEnable() {
		return mTypeViewActiveInfoEnable;
	}

	public boolean typeViewHeaderTopEnable() {
		return mTypeViewHeaderTopEnable;
	}

	public RootHeaderConfig enableTypeViewHeaderTop(boolean enable) {
		mTypeViewHeaderTopEnable = enable;
		return this;
	}

	public boolean typeViewHeaderH5GameEnable() {
		return mTypeViewHeaderH5GameEnable;
	}

	public RootHeaderConfig enableTypeViewHeaderH5Game(boolean enable) {
		mTypeViewHeaderH5GameEnable = enable;
		return this;
	}

	public boolean typeViewHeaderFollowEnable() {
		return mTypeViewHeaderFollowEnable;
	}

	public RootHeaderConfig enableTypeViewHeaderFollow(boolean enable) {
		mTypeViewHeaderFollowEnable = enable;
		return this;
	}

	public boolean typeViewHeaderAcademyEnable() {
		return mTypeViewHeaderAcademyEnable;
	}

	public RootHeaderConfig enableTypeViewHeaderAcademy(boolean enable) {
		mTypeViewHeaderAcademyEnable = enable;
		return this;
	}
	
	public boolean typeViewHeaderEntranceEnable() {
		return mTypeViewHeaderEntranceEnable;
	}

	public RootHeaderConfig enableTypeViewHeaderEntrance(boolean enable) {
		mTypeViewHeaderEntranceEnable = enable;
		return this;
	}
	
	public boolean typeViewHeaderRecommendArticleEntranceEnable() {
		return mTypeViewHeaderRecommendArticleEntranceEnable;
	}

	public RootHeaderConfig enableTypeViewHeaderRecommendArticleEntrance(boolean enable) {
		mTypeViewHeaderRecommendArticleEntranceEnable = enable;
		return this;
	}
	
	public boolean typeViewHeaderFreshTopicEnable() {
		return mTypeViewHeaderFreshTopicEnable;
	}

	public RootHeaderConfig enableTypeViewHeaderFreshTopic(boolean enable) {
		mTypeViewHeaderFreshTopicEnable = enable;
		return this;
	}
	
	public boolean typeViewHeaderFocusEnable() {
		return mTypeViewHeaderFocusEnable;
	}

	public RootHeaderConfig enableTypeViewHeaderFocus(boolean enable) {
		mTypeViewHeaderFocusEnable = enable;
		return this;
	}
	
	public boolean typeViewHeaderTopicTitleMessageEnable() {
		return mTypeViewHeaderTopicTitleMessageEnable;
	}

	public RootHeaderConfig enableTypeViewHeaderTopicTitleMessage(boolean enable) {
		mTypeViewHeaderTopicTitleMessageEnable = enable;
		return this;
	}
	
	/**
	 * The query is spelled differently from its setter enableTypeViewHaveSubscribeTopic, but both
	 * act on the same subscribed-topic flag.
	 */
	public boolean typeViewHaveSubscribrTopicEnable() {
		return mTypeViewHaveSubScribeTopicEnable;
	}
	
	public RootHeaderConfig enableTypeViewHaveSubscribeTopic(boolean enable) {
		mTypeViewHaveSubScribeTopicEnable = enable;
		return this;
	}
	
	public boolean typeViewSearchTopicResultEnable() {
		return mTypeViewSearchTopicResultEnable;
	}
	
	public RootHeaderConfig enableTypeViewSearchTopicResult(boolean enable) {
		mTypeViewSearchTopicResultEnable = enable;
		return this;
	}
	
	public boolean typeViewSearchUserResultEnable() {
		return mTypeViewSearchUserResultEnable;
	}
	
	public RootHeaderConfig enableTypeViewSearchUserResult(boolean enable) {
		mTypeViewSearchUserResultEnable = enable;
		return this;
	}
	
	public boolean typeViewUserFollowEnable() {
		return mTypeViewUserFollowEnable;
	}
	
	public RootHeaderConfig enableTypeViewUserFollow(boolean enable) {
		mTypeViewUserFollowEnable = enable;
		return this;
	}
	
	public boolean typeViewRecommendTopicEnable() {
		return mTypeViewRecommendTopicEnable;
	}
	
	public RootHeaderConfig enableTypeViewRecommendTopic(boolean enable) {
		mTypeViewRecommendTopicEnable = enable;
		return this;
	}
	
	public boolean typeViewUserInfoEnable() {
		return mTypeViewUserInfoEnable;
	}
	
	public RootHeaderConfig enableTypeViewUserInfo(boolean enable) {
		mTypeViewUserInfoEnable = enable;
		return this;
	}
	
	/**
	 * Despite its name, this only records an order for a type and sorts nothing; it returns this
	 * for chaining.
	 */
	public RootHeaderConfig sort(int type, int order) {
		mTypeViewOrders.put(type, order);
		return this;
	}
	
	/**
	 * Returns the stored order values, listed by ascending type key; it does not return the types
	 * themselves. For example, sort(9, 0).sort(1, 2).sort(5, 1) gives the keys [1, 5, 9] and the
	 * result [2, 1, 0]. Each call builds a new list, so changing that list does not touch the map.
	 */
	public ArrayList<Integer> typeViewsResult() {
		// When no order has been recorded, control falls through to a fresh empty list.
		if (mTypeViewOrders != null && mTypeViewOrders.size() > 0) {
			ArrayList<Integer> res = new ArrayList<Integer>();
			ArrayList<Integer> ks = new ArrayList<Integer>();
			// The keys are copied into a list so they can be sorted without changing the map.
			ks.addAll(mTypeViewOrders.keySet());

			Collections.sort(ks, new Comparator<Integer>(){
				@Override
				public int compare(Integer lhs, Integer rhs) {
					return lhs.intValue() - rhs.intValue();
				}
			});

			// Each value is looked up by its sorted key, so the result has exactly one entry per
			// recorded type.
			for (Integer k : ks) {
				res.add(mTypeViewOrders.get(k));
			}
			return res;
		}
		return new ArrayList<Integer>();
	}

}
