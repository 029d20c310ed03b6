/*
 * Gson model of one permission: a numeric id and its title text.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户权限详情
 */
public class UserPermission implements Serializable {

	private static final long serialVersionUID = -5603913519916728159L;

	// 权限ID
	@SerializedName("id")
	public int id;

	// 权限标题
	@SerializedName("text")
	public String text;

}
