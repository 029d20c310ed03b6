/*
 * Resolves the current process's name once and caches it for later calls. The name is read from
 * the kernel's cmdline file first and, if that yields nothing, looked up in the activity manager's
 * list of running processes. An empty or null result is not kept as an answer, so the next call
 * tries both sources again.
 */
package sg.bigo.apm.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileReader;
import java.util.List;

public class ProcessNames {

    private static volatile String processName;

    public static final String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            synchronized (ProcessNames.class) {
                // Re-checked under the class lock so concurrent first callers do only one lookup;
                // the volatile field makes the result visible to other threads.
                if (TextUtils.isEmpty(processName)) {
                    final int pid = Process.myPid();
                    processName = readProcessName(pid);
                    if (TextUtils.isEmpty(processName)) {
                        processName = lookupProcessName(pid);
                    }
                }
            }
        }
        return processName;
    }

    private static final String lookupProcessName(final int pid) {
        ActivityManager activityManager = (ActivityManager)AppUtils.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = null;
        try {
            // Any failure here is swallowed and treated like an empty list.
            appProcessList = activityManager.getRunningAppProcesses();
        } catch (Throwable tr) {
        }

        if (appProcessList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private static String readProcessName(final int pid) {
        final String path = "/proc/" + pid + "/cmdline";

        String result = null;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader);
            result = bufferedReader.readLine();
            // A null line from an empty file throws here and is caught below, giving null; trim
            // also removes NUL characters at the ends, since they fall below U+0020.
            result = result.trim();
        } catch (Exception e) {
            return null;
        } finally {
            sg.bigo.common.IoUtils.closeQuietly((Closeable) bufferedReader);
            sg.bigo.common.IoUtils.closeQuietly((Closeable) fileReader);
        }
        return result;
    }

    private static void killProcess(int pid) {
        Process.killProcess(pid);
    }
}
