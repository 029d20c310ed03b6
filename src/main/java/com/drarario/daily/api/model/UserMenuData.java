/*
 * One section of the personal-center list: the type string picks the large_menu, menu or loop
 * layout, and list holds its UserMenus.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 个人中心功能列表
 */
public class UserMenuData implements Serializable {
	
	public static final String TYPE_LARGE_MENU = "large_menu";
	public static final String TYPE_MENU = "menu";
	public static final String TYPE_LOOP = "loop";

	// 类型
	@SerializedName("type")
	public String type;

	// 列表
	@SerializedName("list")
	public UserMenus userMenus;

	public boolean isLargeMenu() {
	    // The comparison ignores case. A null or empty type makes all three checks false, and so
	    // does an unknown value such as "grid".
	    return !TextUtils.isEmpty(type) && type.equalsIgnoreCase(TYPE_LARGE_MENU);
	}
	
	public boolean isMenu() {
	    return !TextUtils.isEmpty(type) && type.equalsIgnoreCase(TYPE_MENU);
	}
	
	public boolean isLoop() {
	    return !TextUtils.isEmpty(type) && type.equalsIgnoreCase(TYPE_LOOP);
	}
	
}
