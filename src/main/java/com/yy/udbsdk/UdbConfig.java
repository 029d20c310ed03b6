package com.yy.udbsdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * udb界面的全局配置: 调用方参数(config), 结果回调, 当前界面, 本地存储名, 以及连接服务器。
 * config中: "udbHost"/"udbPort" 为帐号服务器地址, "reportUrl" 为错误上报地址,
 * "regWebUrl" 为网页注册地址。
 */
public class UdbConfig {
	public static Bundle config = null;
	public static UIListener listener = null;
	/** 登录成功后仍显示提示框、等待调用方关闭的界面 */
	static Activity pendingActivity = null;
	/** 当前显示的udb界面 */
	static Activity currentActivity = null;
	static final String prefsName = "udbsdk";

	public static void bindActivity(Activity activity) {
		currentActivity = activity;
	}

	static String getConfigString(String key) {
		return config != null ? config.getString(key) : null;
	}

	/**
	 * 连接帐号服务器, 返回0表示成功; 未配置服务器地址时返回-1013。
	 */
	static int connect() {
		String host = getConfigString("udbHost");
		if (host == null || host.length() == 0) {
			return -1013;
		}
		int port = config.getInt("udbPort", 0);
		return UdbSdkCalls.connect(host, port);
	}
}
