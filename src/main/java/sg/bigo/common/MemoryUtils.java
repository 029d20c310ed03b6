package sg.bigo.common;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory figures in megabytes.
 */
public final class MemoryUtils {

    private static final long MB = 1024L * 1024L;

    private MemoryUtils() {
    }

    /**
     * The most memory this VM may use.
     */
    public static int getTotalMemoryMb() {
        return (int) (Runtime.getRuntime().maxMemory() / MB);
    }

    /**
     * Memory the system still has available, or -1 when it cannot be read.
     */
    public static int getFreeMemoryMb(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return (int) (info.availMem / MB);
    }
}
