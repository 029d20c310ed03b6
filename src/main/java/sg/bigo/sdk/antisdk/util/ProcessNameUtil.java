package sg.bigo.sdk.antisdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Finds the name of the current process in several ways; callers try them in turn and keep the
 * first non-empty answer in processName.
 */
public final class ProcessNameUtil {
    /** The name found so far; null or empty while unknown. */
    public static volatile String processName;

    private ProcessNameUtil() {
    }

    /** From /proc/self/cmdline; "" when it cannot be read. */
    public static String fromCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buf = new byte[256];
            int len = in.read(buf);
            if (len <= 0) {
                return "";
            }
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end, "UTF-8").trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** From ActivityThread.currentProcessName() by reflection; "" when it is not available. */
    public static String fromActivityThread() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object name = method.invoke(null);
            return name instanceof String ? (String) name : "";
        } catch (Throwable t) {
            return "";
        }
    }

    /** From the running processes list of the ActivityManager of the SDK's context; "" if absent. */
    public static String fromRunningProcesses() {
        Context context = sg.bigo.sdk.antisdk.AntiSdk.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName == null ? "" : info.processName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** The default process name of the app, from its ApplicationInfo; "" without a context. */
    public static String fromPackageManager(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info != null && info.processName != null) {
            return info.processName;
        }
        return context.getPackageName();
    }
}
