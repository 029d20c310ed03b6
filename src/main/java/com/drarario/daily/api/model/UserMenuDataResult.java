/*
 * Response envelope whose "data" member Gson parses into UserMenuDatas.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * 个人中心功能列表
 *
 */
public class UserMenuDataResult extends EntityBase {
	
	@SerializedName("data")
	public UserMenuDatas userMenuDatas;
	
}
