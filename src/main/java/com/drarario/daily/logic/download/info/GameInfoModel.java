/*
 * Holds a game's version name, id, name, icon and package name. Every getter and setter is
 * private, so code outside the class can only reach these values through toString.
 */
package com.drarario.daily.logic.download.info;

import android.graphics.drawable.Drawable;

public final class GameInfoModel {

	private String versionName;

	private String getVersionName() {
		return versionName;
	}

	private void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	private String gameId;

	private String getGameId() {
		return gameId;
	}

	private void setGameId(String gameId) {
		this.gameId = gameId;
	}

	private String gameName;

	private String getGameName() {
		return gameName;
	}

	private void setGameName(String gameName) {
		this.gameName = gameName;
	}

	private Drawable icon;

	private Drawable getIcon() {
		return icon;
	}

	private void setIcon(Drawable icon) {
		this.icon = icon;
	}

	private String packageName;

	private String getPackageName() {
		return packageName;
	}

	private void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Prints only the name and package name; the version, id and icon are left out.
	 */
	@Override
	public final String toString() {
		return "GameInfoModel [name=" + gameName + ", packageName=" + packageName + "]";
	}


}
