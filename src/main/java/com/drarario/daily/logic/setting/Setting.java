/*
 * Holds the user's preferences as plain int flags: auto danmaku, night mode, sex and push options.
 * The class is serializable so SettingManager can load and persist it, and toString renders a
 * readable dump for logging.
 */
package com.drarario.daily.logic.setting;

import java.io.Serializable;

public class Setting implements Serializable {
	public static final int OFF = 0;
	public static final int ON = 1;
	public static final int MALE = 1;
	public static final int FEMALE = 0;
	public static final int UNKNOWN = 2;
	/**
	 * A fixed version id, so instances that were serialized earlier can still be read after the
	 * class changes.
	 */
	private static final long serialVersionUID = 2748425095421355021L;
	/**
	 * Defaults: auto danmaku and IM push on, night mode off, sex unknown.
	 */
	public int autoDanmaku = 1;
	public int nightMode = 0;
	public int sex = UNKNOWN;
	@Deprecated
	public int pushGlobal = 1;
	@Deprecated
	public int pushAction = 1;
	@Deprecated
	public int pushUpdate = 1;
	public int pushIM = 1;

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append("=============================================").append("\n");
		sb.append("自动开启弹幕 -> ").append(new StringBuilder().append(ON == autoDanmaku).toString()).append("\n");
		sb.append("夜间模式 -> ").append(new StringBuilder().append(ON == nightMode).toString()).append("\n");
		// MALE shares the value 1 with ON, so this check shows the male label for 1; any other
		// value, including UNKNOWN (2), shows the female label.
		sb.append("性别 -> ").append(ON == sex ? "男性" : "女性").append("\n");
		sb.append("IM消息推送 -> ").append(new StringBuilder().append(ON == pushIM).toString()).append("\n");
		sb.append("\n");
		sb.append("\n");
		return sb.toString();
	}

}
