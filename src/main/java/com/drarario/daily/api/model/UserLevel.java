/*
 * Level block used by User: the current level, plus molecular and denominator, which User formats
 * as "molecular/denominator" text; levelLimit has no key annotation.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户等级信息
 */
public class UserLevel implements Serializable {
	private static final long serialVersionUID = -3743697437457576871L;

	// 当前等级
	@SerializedName("level")
	public int level;

	// 分子：当前成长值
	@SerializedName("molecular")
	public int molecular;

	// 分母：升下一级最大值
	@SerializedName("denominator")
	public int denominator;

	// 等级上限
	public int levelLimit;
}
