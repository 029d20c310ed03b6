/*
 * Holds link data parsed from JSON with Gson: the JSON key "bg" fills content, "paster" fills ids,
 * and mH5GameConfig is read under its own field name. Three factories build an instance from a
 * full JSON string, from a bare id string, or from H5 game JSON, and the has checks tell callers
 * which part is present.
 */
package com.drarario.daily.ui;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FSLinkConfig implements Serializable {

	private static final long serialVersionUID = -6483294067755499375L;

	@SerializedName("bg")
	public String content;

	@SerializedName("paster")
	public String ids;

	public H5GameConfig mH5GameConfig;

	public boolean hasContent() {
		return !TextUtils.isEmpty(content);
	}

	public boolean hasMaterials() {
		return !TextUtils.isEmpty(ids);
	}

	public boolean hasH5GameConfig() {
		return mH5GameConfig != null;
	}

	/**
	 * Returns null when the JSON is malformed, since the syntax error is caught and printed.
	 */
	public static FSLinkConfig linkJsonConfig(String extra) {
		Gson gson = new Gson();
		FSLinkConfig linkConfig = null;
		try {
			linkConfig = gson.fromJson(extra, FSLinkConfig.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return linkConfig;
	}

	/**
	 * Returns null for a null or empty id string; otherwise an instance with only ids set.
	 */
	public static FSLinkConfig linkIdsConfig(String ids) {
		FSLinkConfig linkConfig = null;
		if (!TextUtils.isEmpty(ids)) {
			try {
				linkConfig = new FSLinkConfig();
				linkConfig.ids = ids;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return linkConfig;
	}

	/**
	 * For non-empty input an instance is returned even if parsing fails; mH5GameConfig is then
	 * null and hasH5GameConfig reports false.
	 */
	public static FSLinkConfig linkH5GameConfig(String configJson) {
		FSLinkConfig linkConfig = null;
		if (!TextUtils.isEmpty(configJson)) {
			linkConfig = new FSLinkConfig();
			try {
				Gson gson = new Gson();
				linkConfig.mH5GameConfig = gson.fromJson(configJson, H5GameConfig.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return linkConfig;
	}

	public static class H5GameConfig {

		public static final String MODE_HORIZONTAL = "horizontal";
		public static final String MODE_VERTICAL = "vertical";
		public static final String MODE_AUTO = "auto";

		@SerializedName("name")
		public String name;
		@SerializedName("url")
		public String url;
		@SerializedName("mode")
		public String mode;

		/**
		 * Matches mode case-insensitively; a null or unrecognised mode gives
		 * SCREEN_ORIENTATION_UNSPECIFIED.
		 */
		public final int getOrientation() {
			if (MODE_HORIZONTAL.equalsIgnoreCase(mode)) {
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if (MODE_VERTICAL.equalsIgnoreCase(mode)) {
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else if (MODE_AUTO.equalsIgnoreCase(mode)) {
				return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			}
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}

	}
}
