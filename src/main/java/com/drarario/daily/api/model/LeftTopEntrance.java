/*
 * Gson-mapped entrance settings: two string lists from icon and action_icon, an int display time,
 * and countdown, link and actiontext strings.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LeftTopEntrance implements Serializable {
	@SerializedName("icon")
	public ArrayList<String> icons;
	@SerializedName("icon_display_time")
	public int iconDisplayTime;
	@SerializedName("action_icon")
	public ArrayList<String> actionIcons;
	@SerializedName("countdown")
	public String countdown;
	@SerializedName("link")
	public String link;
	@SerializedName("actiontext")
	public String actiontext;
	
}
