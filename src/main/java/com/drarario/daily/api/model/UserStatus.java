/*
 * Ban state, made of an int ban and a reason text; no helper here turns ban into a boolean, so
 * callers compare the raw value.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户状态
 */
public class UserStatus implements Serializable {
	private static final long serialVersionUID = -8062417874524394243L;

	// 用户禁用状态
	@SerializedName("ban")
	public int ban;

	// 禁用理由
	@SerializedName("reason")
	public String reason;

}
