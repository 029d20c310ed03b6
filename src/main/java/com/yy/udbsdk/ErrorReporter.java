/*
 * Logs each non-null error under the udbsdk tag. Only when a report URL is configured does it hand
 * the error, device info and the optional user name to a new ErrorReportSender and start it.
 */
package com.yy.udbsdk;

import android.util.Log;

/**
 * 把UIError上报到调用方配置的地址(config的"reportUrl"), 未配置时只写日志。
 */
class ErrorReporter {
	private static final ErrorReporter instance = new ErrorReporter();

	public static void report(UIError error) {
		report(error, null);
	}

	public static void report(UIError error, String uname) {
		if (error == null) {
			return;
		}
		Log.w("udbsdk", "report " + error);
		String url = UdbConfig.getConfigString("reportUrl");
		if (url == null || url.length() == 0) {
			return;
		}
		ErrorReportSender sender = new ErrorReportSender(instance);
		sender.setReportData(url, error, DeviceUtil.getDeviceInfo(), uname);
		sender.start();
	}
}
