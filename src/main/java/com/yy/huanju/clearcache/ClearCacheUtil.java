package com.yy.huanju.clearcache;

import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;

import java.io.File;

/**
 * 表情与主题下载缓存的大小统计与清理。大小在后台算好后记下，设置页读取记下的值。
 */
public class ClearCacheUtil {

    private static final String TAG = "ClearCacheUtil";

    private static volatile long sEmotionCacheSize;
    private static volatile long sThemeCacheSize;

    /**
     * 计算表情缓存目录当前占用的字节数。
     */
    public static long emotionCacheSize() {
        return dirSize(new File(StorageManager.getEmotionFolder()));
    }

    /**
     * 计算主题缓存目录当前占用的字节数。
     */
    public static long themeCacheSize() {
        return dirSize(new File(StorageManager.getThemeFolder()));
    }

    public static void setEmotionCacheSize(long size) {
        sEmotionCacheSize = size;
    }

    public static void setThemeCacheSize(long size) {
        sThemeCacheSize = size;
    }

    /**
     * 记下的表情与主题缓存大小之和（字节）。
     */
    public static long getCacheSize() {
        return sEmotionCacheSize + sThemeCacheSize;
    }

    /**
     * 删除表情缓存目录下的全部文件，目录本身保留。
     */
    public static void clearEmotionCache() {
        File dir = new File(StorageManager.getEmotionFolder());
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        sEmotionCacheSize = dirSize(dir);
        Log.i(TAG, "clearEmotionCache done, remain=" + sEmotionCacheSize);
    }

    private static long dirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += dirSize(child);
            }
        }
        return size;
    }

    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        if (!file.delete()) {
            Log.w(TAG, "delete failed: " + file);
        }
    }
}
