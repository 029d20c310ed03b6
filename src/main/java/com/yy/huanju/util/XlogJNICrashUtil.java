package com.yy.huanju.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

/**
 * 用来记录JNI Xlog Crash是否已发生
 */

public class XlogJNICrashUtil {
	private static final String FILE_NAME = "xlog_crash_status";
	private static final String KEY_CRASH_TIMES = "crash_times";

	private static final HashSet<String> xlogLibraryNames = new HashSet<>();

	static {
		xlogLibraryNames.add("marsxlog");// mars xlog 的so名称，
		xlogLibraryNames.add("stlport_shared"); // mars xlog 依赖的stl的so名称
	}

	private static final int MAX_CRASH_TIMES = 1;


	/**
	 * xlog JNI 挂了以后，需要调用此方法进行记录
	 */
	public static void recordCrash(final Context c, final String crashLibraryName) {
		new StringBuilder("recordCrash ").append(crashLibraryName);

		// Only crashes in the xlog library or the STL library it depends on are counted; other
		// libraries are ignored.
		if (xlogLibraryNames.contains(crashLibraryName)) {
			int times = getCrashTimes(c) + 1;
			SharedPreferences sp = c.getSharedPreferences(
					FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(KEY_CRASH_TIMES, times);
			// commit writes to disk synchronously so the count survives the process terminating.
			editor.commit();
		}
	}

	/** 获取Xlog JNI history crash的次数 */
	private static int getCrashTimes(final Context c) {
		SharedPreferences sp = c.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		final int lastTimes = sp.getInt(KEY_CRASH_TIMES, 0);
		new StringBuilder("getCrashTimes ").append(lastTimes);
		return lastTimes;
	}

	/** xlog JNI 没有历史crash时，才可以加载xlog 的so */
	public static boolean isXlogEnable(final Context context) {
		int times = getCrashTimes(context);
		// A single recorded crash disables xlog, and nothing here resets the count.
		boolean isEnable = times <= 0;
		new StringBuilder("isXlogEnable ").append(isEnable).append("， times=").append(times);
		return isEnable;
	}

}
