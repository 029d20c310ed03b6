/*
 * One entry in the personal-center menu: display strings from the server, plus int flags redDot
 * and loginNeed, which the two helpers turn into booleans by comparing them with 1.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 个人中心功能列表实例
 */
public class UserMenu implements Serializable {
	// 名字
	@SerializedName("name")
	public String name;

	// KEY
	@SerializedName("key")
	public String key;

	// URL
	@SerializedName("url")
	public String url;

	// 图标素材
	@SerializedName("icon")
	public String icon;
	
	// 图片
	@SerializedName("img")
	public String img;
	
	// 描述
	@SerializedName("desc")
	public String desc;
	
	// 描述颜色
	@SerializedName("desc_color")
	public String descColor;

	// 红点
	@SerializedName("red_dot")
	public int redDot;
	
	// 是否需要登录
	@SerializedName("login_need")
	public int loginNeed;
	
	public boolean isNeedLogin() {
	    // Any value other than 1, including the default 0 when the key is missing, means no login
	    // is needed.
	    return this.loginNeed == 1;
	}

	public boolean isShowRedDot(){
		// Only exactly 1 shows the red dot.
		return this.redDot == 1;
	}

}
