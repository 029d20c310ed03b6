/*
 * Helpers for a ParseKeyValueCache subdirectory under the app's internal cache directory.
 * ensureCacheDirectory writes only a debug log, and prints any exception it catches.
 * createCacheDirectory finds the directory through AppContextHolder's context and creates it, with
 * any missing parents, when it does not exist.
 */
package com.drarario.daily.cache;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.util.Logger;

import java.io.File;

public final class CacheDirectory {

	private static final String TAG = "GhostBug";

	public static void ensureCacheDirectory() {
		try {
			Logger.debug(TAG, "resolve：couldNotCreateParseKeyValueCacheDirectory");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs AppContextHolder.appContext to be set, and any exception propagates to the caller.
	 */
	private static void createCacheDirectory() throws Exception {
		File externalDir = AppContextHolder.appContext.getCacheDir();

		File cacheDir = new File(externalDir, "ParseKeyValueCache");
		Logger.debug(TAG, "couldNotCreateParseKeyValueCacheDirectory: " + cacheDir.getAbsolutePath());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs(); // 创建缓存目录
		}
	}
}
