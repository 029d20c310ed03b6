/*
 * Collects a process memory snapshot into an ordered map of decimal strings for attaching to a
 * recorded block. It covers the Java heap limit and use, native heap allocation and size, and
 * total PSS, plus system figures when a context exists.
 */
package sg.bigo.apm.plugins.uiblock.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.common.AppContext;

/**
 * Memory figures (in KB) taken when a block is recorded: Java heap, native heap, this process's
 * PSS and what the system still has available.
 */
public final class MemoryInfo {

    private MemoryInfo() {
    }

    public static Map<String, String> getMemInfo() {
        // LinkedHashMap keeps insertion order, so the keys come out as written here.
        Map<String, String> info = new LinkedHashMap<>();
        Runtime runtime = Runtime.getRuntime();
        info.put("java_max", String.valueOf(runtime.maxMemory() / 1024));
        // For example, 64 MB claimed with 16 MB free gives 49152.
        info.put("java_used", String.valueOf((runtime.totalMemory() - runtime.freeMemory()) / 1024));
        info.put("native_alloc", String.valueOf(Debug.getNativeHeapAllocatedSize() / 1024));
        info.put("native_size", String.valueOf(Debug.getNativeHeapSize() / 1024));
        Debug.MemoryInfo debugInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugInfo);
        // getTotalPss already reports KB, so it is not divided.
        info.put("pss", String.valueOf(debugInfo.getTotalPss()));
        Context context = AppContext.getContext();
        // Without a context, both system keys are absent from the map.
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo sysInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(sysInfo);
            info.put("sys_avail", String.valueOf(sysInfo.availMem / 1024));
            info.put("sys_low", String.valueOf(sysInfo.lowMemory));
        }
        return info;
    }
}
