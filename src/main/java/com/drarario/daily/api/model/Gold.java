/*
 * Gson-mapped gold item with a type string, coin and exp amounts, and an integer open flag that
 * open() turns into a boolean.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Gold implements Serializable
{
	public static String TYPE_DZP = "dazhuanpan";
	public static String TYPE_EXCHANGE = "exchange";
	
	@SerializedName("item_id")
	public String id;
	@SerializedName("title")
	public String title;
	@SerializedName("cover")
	public String cover;
	@SerializedName("open")
	public int open;
	@SerializedName("type")
	public String type;
	@SerializedName("coin")
	public long coin;
	@SerializedName("url")
	public String url;
	@SerializedName("message")
	public String message;
	@SerializedName("succ")
	public String succ;
	@SerializedName("exp")
	public long exp;
	@SerializedName("time")
	public String time;
	@SerializedName("exchange_num")
	public int exchangeNum;
	
	/**
	 * 是否开启
	 */
	public boolean open() {
		// Only the exact value 1 counts as open, so 0, 2 or a missing key (left at 0) all give
		// false.
		return open == 1;
	}
	
}
