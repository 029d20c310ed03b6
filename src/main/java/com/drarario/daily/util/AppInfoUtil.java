/*
 * Reads facts about this app and other packages from PackageManager and ActivityManager, using a
 * context captured from AppContextHolder when the class loads. The version and name helpers query
 * the package manager on each call. They turn a failed lookup into null, -1 or "" instead of
 * throwing. getFullVersion joins the two version lookups. Other helpers check whether a package is
 * installed, whether an explicit activity resolves, which process or task is current, and start an
 * APK install through a shared content URI.
 */
package com.drarario.daily.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.drarario.daily.AppContextHolder;

import sg.bigo.common.CollectionUtils;
import sg.bigo.fileshare.FileShareUtils;

import java.io.File;
import java.util.List;

/**
 * 应用信息工具类, 需要Android上下文
 * 
 */
public final class AppInfoUtil {

	private static final String TAG = "AppInfoUtils";

	/**
	 * Read once when the class initializes; if AppContextHolder.appContext is still null then,
	 * this stays null and the methods that use it throw NullPointerException.
	 */
	private static Context appContext = AppContextHolder.appContext;

	/**
	 * cached app version name
	 */
	private static String cachedVersionName = "";

	/**
	 * 加载apk版本信息
	 * */
	private static String loadVersionName(Context context) {
		// A blank cache means not loaded yet, so an app whose versionName is blank is queried
		// again on every call; a failed lookup returns "" and caches nothing.
		if (!StringUtils.isBlank(cachedVersionName)) {
			return cachedVersionName;
		} else {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				cachedVersionName = packageInfo.versionName;
				return cachedVersionName;
			} catch (Exception ex) {
				ex.printStackTrace();
				return "";
			}
		}
	}

	/**
	 * 获取自身的包名
	 * 
	 * @return packageName
	 */
	public static final String getPackageName() {
		return appContext.getPackageName();
	}


	/**
	 * 获取程序的版本号
	 * 
	 * @return
	 */
	public static final String getVersionName() {
		PackageManager pm = appContext.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.exception(TAG, e);
		}
		// pi is null only when the lookup threw, so callers must handle a null version name.
		if (pi == null) {
			return null;
		}
		return pi.versionName;
	}

	/**
	 * 完整版本号：版本名加版本代码，如 1.2.3.456
	 */
	public static final String getFullVersion() {
		// Does two separate package lookups; if both fail, string concatenation yields "null.-1".
		return getVersionName() + "." + getVersionCode();
	}

	/**
	 * 获取应用的版本代码
	 * 
	 * @return 版本代码 versionCode
	 */
	public static final int getVersionCode() {
		PackageManager pm = appContext.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.exception(TAG, e);
		}
		if (pi == null) {
			// -1 is the marker for a failed lookup.
			return -1;
		}
		return pi.versionCode;
	}

	/**
	 * 获取当前应用的名称
	 * 
	 * @return
	 */
	public static final String getAppName() {
		PackageManager pm = appContext.getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(appContext.getPackageName(), 0);
			return ai.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			Logger.exception(TAG, e);
		}
		// ai is still null here only when getApplicationInfo threw, so a failed lookup returns
		// null.
		if (ai == null) {
			return null;
		}
		return "";
	}

	/**
	 * 自定义meta信息
	 * 
	 * @param key
	 * @return
	 */
	public static final String getMetaData(String key) {
		String metaVal = "";
		try {
			ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data; the NullPointerException
			// that follows is caught below and the result stays "".
			Object _obj = ai.metaData.get(key);
			// 装换成String类型
			if (_obj != null) {
				// Only String and Number values are converted (an integer 100 becomes "100");
				// other types, such as Boolean, leave the result empty.
				if (_obj instanceof String) {
					metaVal = (String) _obj;
				} else if (_obj instanceof Number) {
					metaVal = String.valueOf(_obj);
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("return meta is -> " + metaVal);
		return metaVal;
	}

	/**
	 * 判断给定名字是不是当前进程名字
	 * 
	 * @param context
	 * @param processName
	 *            给定的进程名字
	 * @return
	 */
	private static boolean isCurrentProcess(Context context, String processName) {
		if (context == null) {
			return false;
		}
		int currentPid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
		// A null or empty process list counts as not the current process.
		if (CollectionUtils.isCollectionEmpty(appProcessList)) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
			// Matches by pid first; TextUtils.equals then treats two nulls as equal, so a null
			// processName matches only a process with a null name.
			if (null != appProcess && appProcess.pid == currentPid) {
				// Check whether the process' name is the given name
				if (TextUtils.equals(processName, appProcess.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断APP是不是处于后台
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		// An empty task list or a null top activity counts as foreground (false).
		if (taskList != null && !taskList.isEmpty()) {
			ComponentName topActivity = taskList.get(0).topActivity;
			// Background means the top activity of the front task belongs to another package.
			if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * 判断某个应用是否安装
	 * 
	 * @param packageName
	 * @return
	 */
	public static boolean isAppInstalled(String packageName) {
		PackageInfo packageInfo = null;
		try {
			// Reads AppContextHolder.appContext at call time rather than the cached field. Any
			// Throwable, including NameNotFoundException, leaves packageInfo null and gives false.
			packageInfo = AppContextHolder.appContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Throwable e) {
		}
		return packageInfo != null;
	}

	public static void installApk(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the activity is started from an application context, not from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The file is exposed as a content URI by FileShareUtils, and the APK MIME type routes the
		// intent to the system package installer.
		intent.setDataAndType(FileShareUtils.toShareUri(sg.bigo.common.AppContext.getContext(), new File(apkPath)), "application/vnd.android.package-archive");
		// From Android N (API 24) the installer needs an explicit read grant on the content URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		appContext.startActivity(intent);
	}

	public static boolean canResolveActivity(String packageName, String activityName) {
		final Intent intent = new Intent();
		intent.setClassName(packageName, activityName);

		// With an explicit component set, a non-empty result means that exact activity exists and
		// can be started.
		List<ResolveInfo> info = AppContextHolder.appContext.getPackageManager().queryIntentActivities(intent, 0);
		return info.size() != 0;
	}
}
