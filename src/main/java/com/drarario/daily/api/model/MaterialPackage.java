/*
 * Material package record that mixes Gson-mapped fields with download progress and flags that have
 * no SerializedName. progress starts at INITED_PROGRESS and otherwise holds a progress value or
 * one of the status codes.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MaterialPackage implements Serializable {
	private static final long serialVersionUID = -5618302016753926423L;
	
	/**
	 * Negative values are states, not progress: -3 is initial, -1 is waiting and -2 is failed,
	 * while 100 marks success.
	 */
	public static final int SUCCESSED_PROGRESS = 100;
	public static final int FAILED_PROGRESS = -2;
	public static final int WAITING_PROGRESS = -1;
	public static final int INITED_PROGRESS = -3;
	
	/**
	 * ID is kept as a String here, not as a number.
	 */
	@SerializedName("ID")
	public String idUK;
	@SerializedName("title")
	public String title;
	@SerializedName("author")
	public String author;
	@SerializedName("desc")
	public String desc;
	@SerializedName("cover")
	public String cover;
	public String imageUrl;
	public String androidDownLoad;
	public String md5;
	public String materialPackageTitle;
	public boolean hasUpdated = false;
	public boolean showMaterialPackageHeader;
	/**
	 * Stored as a double while the state codes are ints, so a check such as progress ==
	 * FAILED_PROGRESS works by exact widening, which holds for these small values.
	 */
	public double progress = INITED_PROGRESS;
	public int isApproved;
	public String date;

	public boolean isRecommendPackage = false;

    public boolean isOfflinePackage = false;
	
	public boolean isFreePackage = false;
	public long freeCount = 0;
	
	// 标识是本地已经捆绑的素材
	public boolean isDrawablePackage = false;
	public int drawablePackageResId;
	
	public boolean isChecked = false;

}
