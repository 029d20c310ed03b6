/*
 * Finds the name of the current process once and caches it in a static field for every later call.
 * The first call reads /proc/<pid>/cmdline for its own pid. If that gives a null or empty name, it
 * searches the ActivityManager's list of running processes for the same pid instead. A lock guards
 * the lookup so that concurrent first calls run it only once.
 */
package com.yy.huanju.commonModel;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * 用于检测进程名
 */
public class ProcessUtils {
    /**
     * Cache of the resolved name; null or empty means not resolved yet. If both lookups fail it
     * stays empty and the next call tries again. It is volatile so the unlocked check in
     * getCurrentProcessName sees a value written by another thread.
     */
    private static volatile String sCurrentProcessName;

    public static final String getCurrentProcessName(Context context) {
        if (TextUtils.isEmpty(sCurrentProcessName)) {
            // 获取当前进程名，如果获取不到，会尝试先从/proc/pid/cmdline,失败后再尝试ActivityManager获取
            synchronized (ProcessUtils.class) {
                // Second check under the lock: a thread that waited on the lock returns the name
                // another thread just stored instead of resolving it again.
                if (TextUtils.isEmpty(sCurrentProcessName)) {
                    int selfPid = android.os.Process.myPid();
                    String pName1 = getProcessNameFromFile(selfPid);
                    sCurrentProcessName = TextUtils.isEmpty(pName1) ? getProcessNameFromActivityService(
                            context, selfPid) : pName1;
                }
            }
        }
        return sCurrentProcessName;
    }

    private static final String getProcessNameFromActivityService(Context context, int selfPid) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = null;
        // Any Throwable from the system call leaves procInfos null, and the method then returns
        // null.
        try {
            procInfos = am.getRunningAppProcesses();
        } catch (Throwable e) {
        }
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                // Picks the entry whose pid equals ours; if none matches, the loop ends and the
                // method returns null.
                if (procInfo.pid == selfPid) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }

    private static String getProcessNameFromFile(int selfPid) {
        FileReader fr = null;
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("/proc/");
            sb.append(selfPid);
            sb.append("/cmdline");
            fr = new FileReader(sb.toString());
            reader = new BufferedReader(fr);
            // Only the first line is read, and trim() strips trailing characters at or below
            // U+0020, which includes NUL padding. An empty file makes readLine() return null, so
            // trim() throws and the catch returns null.
            return reader.readLine().trim();
        } catch (Exception e) {
        } finally {
            // The reader is closed before the FileReader it wraps; both closes ignore errors.
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(fr);
        }
        return null;
    }

}
