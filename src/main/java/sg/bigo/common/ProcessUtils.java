/*
 * Finds the current process name by trying the Application API, then /proc/<pid>/cmdline, then the
 * ActivityManager process list, and caches the first non-empty answer. The classification helpers
 * then judge a name by comparing it with the package name or by looking for a colon.
 */
package sg.bigo.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Name of the current process and checks on process names: the main (UI) process is named like
 * the package, other processes "package:suffix".
 */
public final class ProcessUtils {

    private static volatile String sProcessName;

    private ProcessUtils() {
    }

    /**
     * @return the current process name, or null when it cannot be determined
     */
    public static String getProcessName() {
        String name = sProcessName;
        // Only a non-empty name is cached, so a failed lookup is tried again on the next call.
        if (name == null) {
            name = readProcessName();
            if (!TextUtils.isEmpty(name)) {
                sProcessName = name;
            }
        }
        return name;
    }

    private static String readProcessName() {
        // API 28 provides the name directly, with no file read.
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "UTF-8"));
            String line = reader.readLine();
            if (line != null) {
                line = line.trim();
                // trim already strips trailing NULs. This cuts at an interior NUL that separates
                // further arguments, so "com.app\0--flag" gives "com.app".
                int end = line.indexOf('\0');
                if (end >= 0) {
                    line = line.substring(0, end);
                }
                if (!TextUtils.isEmpty(line)) {
                    return line;
                }
            }
        } catch (Exception e) {
            // fall back to ActivityManager
        } finally {
            IoUtils.closeQuietly(reader);
        }
        Context context = AppContext.getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A null list and a missing pid both end in null.
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isUnknownProcess(String processName) {
        return TextUtils.isEmpty(processName);
    }

    /**
     * The main (UI) process carries the package name itself.
     */
    public static boolean isMainProcess(String processName) {
        // Null or empty names are never main.
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        Context context = AppContext.getContext();
        if (context != null) {
            return processName.equals(context.getPackageName());
        }
        // Without a context, any name lacking a colon counts as main.
        return processName.indexOf(':') < 0;
    }

    /**
     * A process of this app other than the main one ("package:suffix").
     */
    public static boolean isSubProcess(String processName) {
        // Requiring the colon at index above 0 means a name starting with ":" is not a
        // sub-process.
        return !TextUtils.isEmpty(processName) && processName.indexOf(':') > 0;
    }

    public static int getMyUid() {
        return Process.myUid();
    }
}
