/*
 * Gson-mapped material record, where the two is* checks class it as frame or paster by looking at
 * both frameType and type.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Material implements Serializable
{
	private static final long serialVersionUID = 5394693752606025162L;
	
	/**
	 * These type values are compared against frameType and type, while the FLAG_ strings below are
	 * not used inside this class.
	 */
	public static final String TYPE_FRAME = "frame";
	public static final String TYPE_PASTER = "paster";
	
	public static final String FLAG_FRAME = "material_frame";
	public static final String FLAG_PASTER = "material_paster";
	public static final String FLAG_PKG = "material_pkg";
	
	@SerializedName("ID")
	public long id;
	@SerializedName("set_id")
	public long frameSetId;
	@SerializedName("del")
	public String del;
	/**
	 * frame_url goes to urlOrgin and frame_small goes to url, so url is filled from frame_small,
	 * not from frame_url.
	 */
	@SerializedName("frame_url")
	public String urlOrgin;
	@SerializedName("frame_small")
	public String url;
	/**
	 * downloadDrararioUrl and imageUrl have no SerializedName, so Gson fills them only from keys
	 * with those exact names.
	 */
	public String downloadDrararioUrl;
	public String imageUrl;
	@SerializedName("frame_title")
	public String title;
	@SerializedName("frame_type")
	public String frameType;
	@SerializedName("frame_date")
	public String date;
	@SerializedName("desc")
	public String desc;
	@SerializedName("type")
	public String type;
	
	public boolean isOffline = false;	//标识离线
	public String offlineUri;
	
	public boolean isFreeMaterial = false;

	public boolean isFrameMaterial()
	{
		// Matches when either field says frame, ignoring case, so frameType null and type FRAME
		// still gives true. Both checks can be true at once if frameType and type disagree.
		return TYPE_FRAME.equalsIgnoreCase(frameType) || TYPE_FRAME.equalsIgnoreCase(type);
	}

	public boolean isPasterMaterial()
	{
		return TYPE_PASTER.equalsIgnoreCase(frameType) || TYPE_PASTER.equalsIgnoreCase(type);
	}

}
