/*
 * Picks a directory for partial downloads and names each file there by Utils.md5 of its URL, so
 * repeated attempts at one URL reuse the same file. The directory search tries the external cache
 * when storage is available, then the internal cache, then a "dl_cache" folder under the files
 * dir, and always appends "dl". checkDeleteTempCache prunes that directory, using mLastDeleteTime
 * to throttle itself.
 */
package com.yy.sdk.download.http;

import android.content.Context;

import com.yy.huanju.util.Log;
import com.yy.sdk.util.Utils;

import java.io.File;

import sg.bigo.common.AppContext;
import sg.bigo.common.StorageUtils;

/**
 * Http下载辅助类
 *
 */
public class HttpDownloadCache {
    private static final String TAG = "HttpDownloadCache";

    private static final String FILE_INTERNAL_TEMP = "dl_cache";

    private static final String CACHE_DIR = "dl";

    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Starts at 0, so the first checkDeleteTempCache call in a process always runs.
     */
    private static long mLastDeleteTime = 0;

    /**
     * 获取下载缓存目录
     */
    private static File getDownloadTmpDir(Context context) {
        if (context == null) {
            Log.e(TAG, "getDownloadTmpDir: context is null");
            return null;
        }
        File parent;
        if (StorageUtils.isExternalStorageAvailable()) {
            parent = context.getExternalCacheDir();
        } else {
            parent = null;
        }
        if (parent == null) {
            parent = context.getCacheDir();
        }
        if (parent == null) {
            File innerFlip = context.getFilesDir();
            if (innerFlip != null) {
                File internalTemp = new File(innerFlip, FILE_INTERNAL_TEMP);
                // Accepts an existing directory or a freshly created one; if the path exists as a
                // plain file, parent stays null.
                if (internalTemp.isDirectory() || (!internalTemp.exists() && internalTemp.mkdirs())) {
                    parent = internalTemp;
                }
            }
        }
        if (parent != null) {
            File cacheDir = new File(parent, CACHE_DIR);
            // A failed mkdirs returns null, which callers treat as having no cache at all.
            if (!cacheDir.exists()) {
                boolean ok = cacheDir.mkdirs();
                if (!ok) {
                    Log.e(TAG, "getDownloadTmpDir: dir " + cacheDir + " create fail");
                    return null;
                }
            }
            return cacheDir;
        }
        return null;
    }

    /**
     * 获取缓存文件
     */
    public static File getDownloadTmpFile(Context context, String url) {
        File downloadTmpDir = getDownloadTmpDir(context);
        if (downloadTmpDir != null) {
            // A stable name per URL lets HttpDownloader resume from the existing file's length.
            return new File(downloadTmpDir, Utils.md5(url));
        }
        return null;
    }

    /**
     * 每半天最多检查一次，删除超过7天的缓存文件
     */
    public static void checkDeleteTempCache() {
        // ONE_DAY / 2 is 12 hours, so a call at t+11h after a run at t returns early.
        if ((System.currentTimeMillis() - mLastDeleteTime) < ONE_DAY / 2) {
            return;
        }
        mLastDeleteTime = System.currentTimeMillis();
        File folder = getDownloadTmpDir(AppContext.getContext());
        if (folder == null) {
            return;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            // 7 * ONE_DAY is 604,800,000 ms of age by lastModified; the result of delete is
            // ignored.
            if ((System.currentTimeMillis() - file.lastModified()) > 7 * ONE_DAY) {
                file.delete();
            }
        }
    }

}
