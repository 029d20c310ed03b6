/*
 * Opens the web registration page in a browser, started from the udb screen currently bound in
 * UdbConfig.
 */
package com.yy.udbsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 界面调用入口。
 */
public class UICalls {
	/**
	 * 用浏览器打开网页注册(config的"regWebUrl"); 未配置地址或没有界面时回调错误-3。
	 */
	public static void doRegisterWeb(Bundle config, UIListener listener, Bundle args) {
		// A null config gives a null url, which takes the error path below.
		String url = config != null ? config.getString("regWebUrl") : null;
		Activity activity = UdbConfig.currentActivity;
		// Example: an empty regWebUrl yields a UIError with step 1 and code -3, which is reported
		// and then passed to the listener when there is one.
		if (url == null || url.length() == 0 || activity == null) {
			UIError error = new UIError("doRegisterWeb", 1, -3, "param regWebUrl expected", "param regWebUrl expected");
			ErrorReporter.report(error);
			if (listener != null) {
				listener.onError(error);
			}
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
