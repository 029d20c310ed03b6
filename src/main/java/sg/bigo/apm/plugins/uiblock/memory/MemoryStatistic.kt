/*
 * Collects a snapshot of process and device memory figures as strings for a UI block report.
 * ActivityManager data comes first, then Java runtime and native heap sizes, and each value is
 * formatted in megabytes by toMB.
 */
package sg.bigo.apm.plugins.uiblock.memory

import android.app.ActivityManager
import android.os.Build
import android.os.Debug
import android.os.Process
import sg.bigo.apm.common.AppUtils
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Keys keep insertion order. A thrown Throwable ends collection, but the keys added before it are
 * still returned.
 */
fun getMemoryStatistic(): Map<String, String> {
    val data = LinkedHashMap<String, String>()
    try {
        val am = AppUtils.getSystemService("activity") as ActivityManager?
        if (am != null) {
            val runningTasks = am.getRunningTasks(10)
            if (runningTasks != null && runningTasks.size > 0) {
                data["activity_count"] = runningTasks[0].numActivities.toString()
            }
            // PSS values are already in kilobytes, so they go to toMB directly.
            am.getProcessMemoryInfo(intArrayOf(Process.myPid()))?.forEach {
                data["total_pss"] = it.totalPss.toLong().toMB
                data["dalvik_pss"] = it.dalvikPss.toLong().toMB
                data["native_pss"] = it.nativePss.toLong().toMB
                data["other_pss"] = it.otherPss.toLong().toMB
                if (Build.VERSION.SDK_INT >= 23) {
                    data["graphics_pss"] = it.getMemoryStat("summary.graphics").toLong().toMB
                }
            }
            val memInfo = ActivityManager.MemoryInfo()
            am.getMemoryInfo(memInfo)
            if (Build.VERSION.SDK_INT >= 16) {
                // totalMem and availMem are in bytes, so they are divided by 1024 first;
                // 4294967296 becomes "4096.00".
                data["total_mem"] = (memInfo.totalMem / 1024).toMB
            }
            data["avail_mem"] = (memInfo.availMem / 1024).toMB
            data["low_mem"] = memInfo.lowMemory.toString()
        }
        // Every name gets a trailing comma, and an empty list gives an empty string.
        val activitiesString = AppUtils.getActivityNames().run {
            val sb = StringBuilder()
            forEach {
                sb.append(it)
                sb.append(",")
            }
            sb.toString()
        }
        data["activities"] = activitiesString
        data["heap_size"] = (Runtime.getRuntime().totalMemory() / 1024).toMB
        data["free_Size"] = (Runtime.getRuntime().freeMemory() / 1024).toMB
        data["max_mem"] = (Runtime.getRuntime().maxMemory() / 1024).toMB
        data["native_heap_size"] = (Debug.getNativeHeapSize() / 1024).toMB
        data["native_heap_free"] = (Debug.getNativeHeapFreeSize() / 1024).toMB
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return data
}

/**
 * Divides kilobytes by 1024 and keeps two decimals, using a US locale so the separator is a dot;
 * 51200 gives "50.00".
 */
private val Long.toMB: String
    get() = String.format(Locale.US, "%.2f", this / 1024f)
