/*
 * Gson-mapped ad content in which several JSON keys land in fields with different names.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsertAdvertisement implements Serializable
{
	
	private static final long serialVersionUID = 2815097041907512453L;

	@SerializedName("title")
	public String title;
	
	/**
	 * The second_title key is stored in the field tuiguang.
	 */
	@SerializedName("second_title")
	public String tuiguang;
	
	/**
	 * The description key is stored in excerpt.
	 */
	@SerializedName("description")
	public String excerpt;

	@SerializedName("image")
	public String image;
	
	@SerializedName("link")
	public String link;
	
	@SerializedName("statistics_key")
	public String statisticsKey;
	
	/**
	 * star is parsed as a float, so a value like 4.5 keeps its fraction.
	 */
	@SerializedName("star")
	public float starIndex;
	
	@SerializedName("author_name")
	public String authorName;
	
	@SerializedName("author_avatar")
	public String authorAvatar;
	
}
