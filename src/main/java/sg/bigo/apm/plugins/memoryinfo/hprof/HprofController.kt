/*
 * Decides when a Java heap usage spike justifies a one-time hprof heap dump, runs that dump
 * through HprofFileManager, and hands the file to HeapAnalyzeService. setup either schedules
 * analysis of a leftover hprof file or schedules its clearing. onCriticalMemory gates the dump and
 * reports a MemoryIssueStat. OomDumpCallback then records the dump state in AnalyzeCounter,
 * reports a HeapDumpStat and starts analysis. The analysis outcome comes back through
 * onHeapAnalyzedSuccess or onHeapAnalyzedFailed. Every stat goes out through report.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.content.Intent
import android.os.SystemClock
import androidx.core.app.JobIntentService
import com.google.gson.Gson
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.common.AppUtils
import sg.bigo.apm.event.EventDispatcherHelper
import sg.bigo.apm.plugins.memoryinfo.Constants
import sg.bigo.apm.plugins.memoryinfo.MemoryInfoPlugin
import sg.bigo.apm.plugins.memoryinfo.config.MemoryInfoConfig
import sg.bigo.apm.plugins.memoryinfo.data.MemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.MemoryInfoConstants
import sg.bigo.apm.plugins.memoryinfo.hprof.leak.InternalAppWatcher
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisFailure
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccess
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccessStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalyzeFailureStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapDumpStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.MemoryIssueStat
import sg.bigo.apm.plugins.memoryinfo.utils.AnalyzeCounter
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils
import sg.bigo.apm.plugins.memoryinfo.utils.Workers
import sg.bigo.apm.plugins.memoryinfo.utils.getOOMType
import sg.bigo.apm.plugins.memoryleak.GcTrigger
import sg.bigo.common.AppContext
import sg.bigo.log.Logger

object HprofController {

    private const val TAG = "HprofController"

    /**
     * One instance, shared by the dump path, both runnables and tryAnalyzeHprofNow, so they all
     * look for the same existing hprof file.
     */
    private val hprofManager = HprofFileManager()

    /**
     * 总开关，false时不会再dump
     */
    private var enable = false
    /**
     * Set once a dump is attempted and never reset in this object, so a process dumps at most
     * once, even if that dump fails.
     */
    private var hasDumped = false

    /**
     * Enabling installs InternalAppWatcher and queues AnalyzeHprofRunnable. Disabling queues
     * ClearHprofRunnable. Both are handed to Workers.submit with pageMemoryCheckInterval.
     */
    fun setup(enable: Boolean) {
        this.enable = enable
        if (enable) {
            InternalAppWatcher.install(AppUtils.getApplication())
            tryAnalyzeHprofDelay()
        } else {
            tryClear()
        }
    }

    private fun tryClear() {
        Workers.submit(MemoryInfoConfig.pageMemoryCheckInterval, ClearHprofRunnable)
    }

    private fun tryAnalyzeHprofDelay() {
        Workers.submit(MemoryInfoConfig.pageMemoryCheckInterval, AnalyzeHprofRunnable)
    }

    /**
     * Dumps only when the used/max Java heap ratio reaches javaMemoryCritical. For example, 460
     * used of 512 max gives jrate ≈ 0.898, which passes a threshold of 0.85. Non-OOM events must
     * still pass that threshold after a forced GC.
     */
    fun onCriticalMemory(type: Int, memoryInfo: MemoryInfo, oom: OutOfMemoryError?) {
        if (!enable || hasDumped || HprofFileManager.isExcludedDevice()) {
            return
        }
        val totalJavaMemory = memoryInfo.javaMemoryUsed
        val maxJavaMemory = memoryInfo.javaMaxMemory
        // Floating-point division: if maxJavaMemory is 0, a positive numerator gives Infinity,
        // which passes the check, while 0/0 gives NaN, which fails it.
        val jrate = totalJavaMemory.toDouble() / maxJavaMemory
        if (jrate >= MemoryInfoConfig.javaMemoryCritical) {
            // In the background a dump goes ahead only for an out-of-memory event with an
            // OutOfMemoryError whose getOOMType is 0.
            if (!AppUtils.isForeground()) {
                if (type != Constants.MEM_CRITICAL_OOM) {
                    return
                } else if (oom == null || getOOMType(oom) != 0) {
                    return
                }
            }
            var gcUsedJavaMemory = 0L
            // An out-of-memory event skips the GC re-check, so gcUsedJavaMemory stays 0 and
            // java_heap_used_after_gc is left out of the JSON.
            if (type != Constants.MEM_CRITICAL_OOM) {
                GcTrigger.Default.runGc()
                // Dividing by 1024 puts the heap reading on the same scale as javaMaxMemory for
                // the ratio check on the next line.
                gcUsedJavaMemory = MemoryUtils.getJavaHeapUsed() / 1024
                if (gcUsedJavaMemory / maxJavaMemory.toDouble() < MemoryInfoConfig.javaMemoryCritical) {
                    Logger.error(TAG, "java heap used not reach threshold after gc: $totalJavaMemory -> $gcUsedJavaMemory")
                    return
                }
            }
            // Set before the stats and the dump run, so a later failure cannot trigger a second
            // dump.
            hasDumped = true
            // A dump id that is not numeric falls back to 0.
            val dumpId = MemoryInfoConstants.getDumpId().toLongOrNull() ?: 0L
            val infoJson = memoryInfo.toMap()
                .apply {
                    if (gcUsedJavaMemory != 0L) {
                        this["java_heap_used_after_gc"] = gcUsedJavaMemory.toString()
                    }
                }
                .run {
                    Gson().toJson(this)
                }
            Logger.error(TAG, "onMemoryIssue: $infoJson")
            // The memory issue is reported before dumping starts, so it is sent even if the dump
            // fails.
            reportMemoryIssue(dumpId, infoJson, jrate, oom?.message)

            hprofManager.dumpHeap(OomDumpCallback(dumpId, infoJson))
        }
    }


    /**
     * Skips analysis when device memory info is unavailable or is already marked isDumped.
     * Otherwise it starts the service on the existing file.
     */
    private fun tryAnalyzeHprofNow() {
        val deviceMemoryInfo = MemoryUtils.getDeviceMemoryInfo() ?: return
        if (deviceMemoryInfo.isDumped) {
            return
        }
        val fileName = hprofManager.getExistHprofFile() ?: return
        HeapAnalyzeService.start(fileName)
    }

    /**
     * Attaches the AnalyzeCounter count and cost at reporting time to the analysis result.
     */
    internal fun onHeapAnalyzedSuccess(analysis: HeapAnalysisSuccess) {
        Logger.info(TAG, "onHeapAnalyzed: $analysis")
        report(HeapAnalysisSuccessStat(analysis.id, AnalyzeCounter.getAnalyzeCount(), AnalyzeCounter.getAnalyzeCost(), analysis))
    }

    internal fun onHeapAnalyzedFailed(analysis: HeapAnalysisFailure) {
        Logger.error(TAG, "onHeapAnalyzed: $analysis")
        report(HeapAnalyzeFailureStat(analysis.id, AnalyzeCounter.getAnalyzeCount(), AnalyzeCounter.getAnalyzeCost(), analysis))
    }


    private fun reportMemoryIssue(dumpId: Long, info: String, javaMemoryPercent: Double, oomMsg: String?) {
        val stat = MemoryIssueStat(dumpId, info, javaMemoryPercent, oomMsg)
        report(stat)
    }


    private fun reportHeapDump(dumpId: Long, costTime: Long, result: Int, info: String) {
        report(HeapDumpStat(dumpId, info, costTime, result))
    }

    /**
     * Every stat from this object is dispatched under the MemoryInfoPlugin class.
     */
    private fun report(data: MonitorEvent) {
        EventDispatcherHelper.dispatch(MemoryInfoPlugin::class.java, data)
    }

    // Hands an existing hprof file to the analyze service, which deletes it afterwards
    private object ClearHprofRunnable : Runnable {
        override fun run() {
            val fileName = hprofManager.getExistHprofFile() ?: return
            // Both branches enqueue the same clearing intent with job id 1027. Only the debug
            // branch catches and prints failures. In release, a throwable leaves run() uncaught.
            if (AppContext.isDebug()) {
                try {
                    AppUtils.getContext().apply {
                        val intent = Intent(this, HeapAnalyzeService::class.java)
                        intent.putExtra("key_hprof_path", fileName)
                        intent.putExtra("key_clear_hprof", true)
                        JobIntentService.enqueueWork(this, HeapAnalyzeService::class.java, 1027, intent)
                    }
                } catch (t: Throwable) {
                    if (AppContext.isDebug()) {
                        t.printStackTrace()
                    }
                }
            } else {
                AppUtils.getContext().apply {
                    val intent = Intent(this, HeapAnalyzeService::class.java)
                    intent.putExtra("key_hprof_path", fileName)
                    intent.putExtra("key_clear_hprof", true)
                    JobIntentService.enqueueWork(this, HeapAnalyzeService::class.java, 1027, intent)
                }
            }
        }
    }

    /**
     * Unlike tryAnalyzeHprofNow, this does not check the device isDumped flag before starting
     * analysis.
     */
    private object AnalyzeHprofRunnable : Runnable {
        override fun run() {
            val fileName = hprofManager.getExistHprofFile() ?: return
            HeapAnalyzeService.start(fileName)
        }
    }

    /**
     * Carries the dump id and memory info JSON from onCriticalMemory into every callback.
     */
    private class OomDumpCallback(private val dumpId: Long, private val infoJson: String) : HeapDumpCallback {
        override fun onStart() {
            // The dump state stays -1 until onSuccess sets it to 0 or onFailed stores the failure
            // code.
            AnalyzeCounter.setDumpState(-1)
            AnalyzeCounter.setDumpId(dumpId)
        }

        override fun onSuccess(costTime: Long) {
            Logger.error(TAG, "dump heap success, cost time: $costTime")
            // The info JSON is persisted under key_memory_info_json before the state becomes 0 and
            // analysis is started.
            AnalyzeCounter.getPrefs()
                .edit()
                .putString("key_memory_info_json", infoJson)
                .apply()
            AnalyzeCounter.setDumpState(0)
            reportHeapDump(dumpId, costTime, 0, infoJson)
            tryAnalyzeHprofNow()
        }

        override fun onFailed(result: Int) {
            Logger.error(TAG, "dump heap failed: $result")
            AnalyzeCounter.setDumpState(result)
            // The cost is measured as current uptime minus dumpId.
            val costTime = SystemClock.uptimeMillis() - dumpId
            reportHeapDump(dumpId, costTime, result, infoJson)
        }

    }


}
