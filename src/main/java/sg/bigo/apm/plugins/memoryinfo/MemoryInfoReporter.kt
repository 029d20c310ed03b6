/*
 * Sends memory stats for a plugin through the APM event dispatcher, throttling some of them by
 * uptime. Critical reports are throttled separately for each critical type, and timing reports
 * share one timestamp. Both use the foreground check interval as the minimum gap between reports.
 * An OutOfMemoryError skips the critical throttle, and page reports are never throttled.
 */
package sg.bigo.apm.plugins.memoryinfo

import android.os.SystemClock
import sg.bigo.apm.APM
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.plugins.memoryinfo.config.MemoryInfoConfig
import sg.bigo.apm.plugins.memoryinfo.data.CriticalMemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.data.MemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.PageMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.PageMemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.data.TimingMemoryInfoStat

class MemoryInfoReporter(private val plugin: MemoryInfoPlugin) {
    /**
     * Holds the uptime of the last critical report for each type. A missing key counts as 0, so a
     * type's first report passes once uptime reaches the interval.
     */
    private var lastCriticalReportTime = mutableMapOf<Int, Long>()
    private var lastTimingReportTime = 0L

    fun reportCriticalMemory(
        criticalType: Int,
        memoryInfo: MemoryInfo,
        oom: OutOfMemoryError?
    ) {
        val currentTime = SystemClock.uptimeMillis()
        if (oom == null) {
            val lastTime = lastCriticalReportTime[criticalType] ?: 0L
            val elapsed = currentTime - lastTime
            // 当没有发生oom，且在小于两次调用的间隔没有达到前台采集的检查间隔,不汇报
            if (elapsed < MemoryInfoConfig.FOREGROUND_MEM_CHECK_INTERVAL) {
                return
            }
        }
        // This is also recorded for OOM reports, so an OOM restarts that type's throttle window.
        lastCriticalReportTime[criticalType] = currentTime
        report(
            CriticalMemoryInfoStat(
                criticalType,
                memoryInfo,
                oom
            )
        )
    }

    fun reportTimingMemory(memoryInfo: MemoryInfo) {
        val currentTime = SystemClock.uptimeMillis()
        val elapsed = currentTime - lastTimingReportTime
        // 当未达到对两次调用的间隔没有达到前台采集的检查间隔,不汇报
        if (elapsed < MemoryInfoConfig.FOREGROUND_MEM_CHECK_INTERVAL) {
            return
        }
        lastTimingReportTime = currentTime
        report(TimingMemoryInfoStat(memoryInfo))
    }

    fun reportPageMemory(info: PageMemoryInfo) {
        report(PageMemoryInfoStat(info))
    }

    /**
     * All three report paths end here, tagging each event with the owning plugin.
     */
    private inline fun report(event: MonitorEvent) {
        APM.get().eventDispatcher.dispatch(plugin, event)
    }
}
