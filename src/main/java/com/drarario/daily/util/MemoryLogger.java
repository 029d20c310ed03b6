/*
 * Writes a verbose log line with the system's available memory, its low-memory flag and the
 * threshold below which memory counts as low.
 */
package com.drarario.daily.util;

import android.app.ActivityManager;
import android.content.Context;

import com.drarario.daily.AppContextHolder;

public final class MemoryLogger {
    private static final String TAG = "MemoryUtil";


    public static void logMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) AppContextHolder.appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Shifting right by 10 turns bytes into KiB, e.g. 2097152 becomes 2048 k; the threshold is
        // logged unscaled.
        String ret = "系统剩余内存:" + (memoryInfo.availMem >> 10) + " k\n";
        ret += "系统是否处于低内存运行：" + memoryInfo.lowMemory + "\n";
        ret += "当系统剩余内存低于 " + memoryInfo.threshold + " 时就看成低内存运行\n";
        Logger.verbose(TAG, ret);
    }
}
