/*
 * Gson model of a recommended topic tag whose "view" string decides how it is shown. Each type*
 * helper compares viewType with a VIEW_TYPE constant, ignoring case, and returns false when
 * viewType is null or empty. isUGC and shulinkIsExist turn the raw ugc and shulink fields into
 * boolean flags.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 话题推荐的TAG号
 */
public class TopicTag implements Serializable {

	private static final long serialVersionUID = 6343724092696349595L;

	/*------------------自定义VIEW--------------------*/
	public static final long TAG_EMPTY_CODE = -1L;
	public static final String VIEW_TYPE_SHULINK = "shulink";
	public static final String VIEW_TYPE_CAMERA = "camera";
	public static final String VIEW_TYPE_TAG = "tag";
	public static final String VIEW_TYPE_BANNER = "banner";
	/*------------------自定义VIEW--------------------*/

	@SerializedName("term_id")
	public String termId;

	@SerializedName("type")
	public String type;

	@SerializedName("name")
	public String name;

	/**
	 * Matched by typeTag, typeShulink and typeVerticalBanner with equalsIgnoreCase, so a server
	 * value of "TAG" matches the same as "tag".
	 */
	@SerializedName("view")
	public String viewType;

	@SerializedName("level")
	public String level;

	@SerializedName("cover")
	public String cover;

	@SerializedName("shulink")
	public String shulink;
	
	@SerializedName("ugc")
	public int ugc;
	
	@SerializedName("default_push")
	public String default_push;

	@Override
	public String toString() {
		// Only termId, type, name, viewType, cover and shulink go into the text; level, ugc and
		// default_push are left out.
		return "TopicTag{" + "termId='" + termId + '\'' + ", type='" + type + '\'' + ", name='" + name + '\''
				+ ", viewType='" + viewType + '\'' + ", cover='" + cover + '\'' + ", shulink='" + shulink + '\'' + '}';
	}
	
	public boolean isUGC() {
	    // Any non-zero value counts as UGC, so 2 gives true as well as 1.
	    return ugc != 0;
	}

	public boolean typeTag() {
		return !TextUtils.isEmpty(viewType) && VIEW_TYPE_TAG.equalsIgnoreCase(viewType);
	}

	public boolean typeShulink() {
		return !TextUtils.isEmpty(viewType) && VIEW_TYPE_SHULINK.equalsIgnoreCase(viewType);
	}

	public boolean typeVerticalBanner() {
		return !TextUtils.isEmpty(viewType) && VIEW_TYPE_BANNER.equalsIgnoreCase(viewType);
	}
	
	public boolean shulinkIsExist() {
	    // An empty string is treated like null, so a blank shulink gives false.
	    return !TextUtils.isEmpty(shulink);
	}

}
