/*
 * Monitors app memory by copying builder settings into the shared MemoryInfoConfig and attaching a
 * MemoryObserver whose callbacks send critical, timing and page memory stats through the APM event
 * dispatcher. isSupported must run first, because it sets enable and HprofController.enable, which
 * the other lifecycle methods and the critical callback check. The critical callback throttles
 * reports per type and may also trigger a heap dump; it sets HprofController.hasDumped before
 * dumping, so later events skip the dump while that flag stays set. onStart attaches the exception
 * handler proxy, lifecycle callbacks and leak listener, and onStop detaches them.
 */
package sg.bigo.apm.plugins.memoryinfo

import android.content.Context
import android.os.SystemClock
import com.google.gson.Gson
import sg.bigo.apm.APM
import sg.bigo.apm.base.BaseModule
import sg.bigo.apm.common.AppUtils
import sg.bigo.apm.common.UncaughtExceptionHandlerProxy
import sg.bigo.apm.hprof.HeapAnalyzer
import sg.bigo.apm.plugins.memoryinfo.config.MemoryInfoConfig
import sg.bigo.apm.plugins.memoryinfo.data.CriticalMemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.data.MemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.MemoryInfoConstants
import sg.bigo.apm.plugins.memoryinfo.data.PageMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.PageMemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.data.TimingMemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.hprof.HprofController
import sg.bigo.apm.plugins.memoryinfo.hprof.HprofFileManager
import sg.bigo.apm.plugins.memoryinfo.hprof.leak.ActivityDestroyWatcher
import sg.bigo.apm.plugins.memoryinfo.hprof.leak.InternalAppWatcher
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.MemoryIssueStat
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils
import sg.bigo.apm.plugins.memoryinfo.utils.PageTrace
import sg.bigo.apm.plugins.memoryinfo.utils.Workers
import sg.bigo.apm.plugins.memoryinfo.utils.getOOMType
import sg.bigo.apm.plugins.memoryleak.GcTrigger
import sg.bigo.apm.plugins.memoryleak.LeakCheckHub
import sg.bigo.log.Logger

/**
 * Memory info plugin
 *
 * Reports critical, timing and page memory info, and dumps the heap
 * when the java heap usage reaches the configured threshold.
 */
class MemoryInfoPlugin(
    private val configBlock: MemoryInfoConfig.Builder.() -> Unit
) : BaseModule() {

    companion object {
        private const val TAG = "MemoryInfoPlugin"
    }

    /**
     * Assigned only in isSupported, so until it runs, onStart, onStop and onNativeCrash do
     * nothing.
     */
    private var enable = false
    /**
     * A single observer is reused across start and stop cycles, so the exception handler proxy it
     * holds survives onStop and is picked up again by the next onStart.
     */
    private val memoryObserver = MemoryObserver()
    private val reporter = MemoryInfoReporter(this)
    private val memoryCallback = object : MemoryCallback {
        override fun onCriticalMemory(type: Int, stat: MemoryInfo, oomException: OutOfMemoryError?) {
            val reporter = reporter
            // A type with no earlier report reads as 0L, so its first event passes once uptime
            // exceeds the interval. With an interval of 60000, a last report at 100000 and an
            // event at 130000, the gap is 30000 and the event is dropped, unless it carries an
            // OutOfMemoryError.
            val now = SystemClock.uptimeMillis()
            // for java oom, always report without limit
            if (oomException != null || now - (reporter.lastCriticalReportTime[type] ?: 0L) >= MemoryInfoConfig.foregroundMemoryCheckInterval) {
                reporter.lastCriticalReportTime[type] = now
                APM.getInstance().eventDispatcher.dispatch(reporter.plugin, CriticalMemoryInfoStat(type, stat, oomException))
            }
            if (HprofController.enable && !HprofController.hasDumped && !HprofFileManager.isExcludedDevice()) {
                // For example, 480 used of 512 max gives 0.9375, which passes a javaMemoryCritical
                // of 0.9. This pre-GC ratio is also the value reported in MemoryIssueStat below.
                val heapUsage = stat.javaHeapUsed.toDouble() / stat.javaMaxMemory.toDouble()
                if (heapUsage < MemoryInfoConfig.javaMemoryCritical) {
                    return
                }
                // In the background only an out-of-memory event carrying an OutOfMemoryError whose
                // getOOMType() is 0 may go on to a dump.
                if (!AppUtils.isForeground()) {
                    if (type != Constants.MEM_CRITICAL_OOM) {
                        return
                    }
                    if (oomException == null || oomException.getOOMType() != 0) {
                        return
                    }
                }
                var heapUsed = 0L
                // For other types a GC runs first and usage is checked again, so garbage awaiting
                // collection alone never causes a dump. An out-of-memory event skips this, leaving
                // heapUsed at 0 so no after-gc field is added.
                if (type != Constants.MEM_CRITICAL_OOM) {
                    GcTrigger.Default.runGc()
                    // The fresh reading is divided by 1024 before it is compared with
                    // stat.javaMaxMemory, the same denominator used for the pre-GC ratio.
                    heapUsed = MemoryUtils.getJavaHeapUsed() / 1024
                    if (heapUsed.toDouble() / stat.javaMaxMemory.toDouble() < MemoryInfoConfig.javaMemoryCritical) {
                        Logger.error("HprofController",
                            "java heap used not reach threshold after gc: ${stat.javaHeapUsed} -> $heapUsed")
                        return
                    }
                }
                // The flag is set before the report and the dump start, so an event arriving
                // during the dump cannot begin a second one.
                HprofController.hasDumped = true
                // A storage limit that is not numeric becomes 0.
                val storageLimit = MemoryInfoConstants.getStorageLimit().toLongOrNull() ?: 0L
                val statMap = stat.toMap()
                // heapUsed is nonzero only on the GC path, because a zero reading there would
                // already have returned below the threshold.
                if (heapUsed != 0L) {
                    statMap["java_heap_used_after_gc"] = heapUsed.toString()
                }
                val content = Gson().toJson(statMap)
                Logger.error("HprofController", "onMemoryIssue: $content")
                HprofController.report(MemoryIssueStat(storageLimit, content, heapUsage, oomException?.message))
                val hprofCallback = HprofController.OomDumpCallback(storageLimit, content)
                HprofController.hprofManager.dumpHeap(hprofCallback)
            }
        }

        override fun onTimingMemory(stat: MemoryInfo) {
            val reporter = reporter
            val now = SystemClock.uptimeMillis()
            // All timing reports share one timestamp and reuse the foreground interval rather than
            // a separate setting.
            if (now - reporter.lastTimingReportTime >= MemoryInfoConfig.foregroundMemoryCheckInterval) {
                reporter.lastTimingReportTime = now
                APM.getInstance().eventDispatcher.dispatch(reporter.plugin, TimingMemoryInfoStat(stat))
            }
        }

        override fun onPageMemory(stat: PageMemoryInfo) {
            val reporter = reporter
            // Page stats are dispatched on every call, with no throttling.
            APM.getInstance().eventDispatcher.dispatch(reporter.plugin, PageMemoryInfoStat(stat))
        }
    }

    override fun isSupported(context: Context?): Boolean {
        // This check comes before any config is applied, so the heap analyzer process leaves
        // MemoryInfoConfig untouched.
        if (HeapAnalyzer.isAnalyzeProcess()) {
            // do not create in heap analyzer process
            return false
        }

        val configs = MemoryInfoConfig.Builder().apply(configBlock)
        with(configs) {
            MemoryInfoConfig.enabled = enabled
            MemoryInfoConfig.backgroundMemoryCheckInterval = backgroundMemoryCheckInterval
            MemoryInfoConfig.dumpHeapInterval = dumpHeapInterval
            MemoryInfoConfig.heapAnalyzeDelay = heapAnalyzeDelay
            MemoryInfoConfig.dumpHeapThreshold = dumpHeapThreshold
            MemoryInfoConfig.fdNumCritical = fdNumCritical
            MemoryInfoConfig.javaThreadCritical = javaThreadCritical
            MemoryInfoConfig.foregroundMemoryCheckInterval = foregroundMemoryCheckInterval
            // Heap dumping stays off whenever the module as a whole is disabled.
            MemoryInfoConfig.dumpHeapEnabled = enabled && dumpHeapEnabled
            MemoryInfoConfig.javaMemoryCritical = javaMemoryCritical
            MemoryInfoConfig.dumpHeapStorageThreshold = dumpHeapStorageThreshold
            MemoryInfoConfig.reportIntervalMillis = reportIntervalMillis
            MemoryInfoConfig.pageMemoryCheckInterval = pageMemoryCheckInterval
        }
        enable = MemoryInfoConfig.enabled
        HprofController.enable = MemoryInfoConfig.dumpHeapEnabled
        // One HprofController analysis call runs whether or not the module is enabled, because the
        // enable check comes only afterwards.
        if (HprofController.enable) {
            // watch destroyed activities for leaks, only once per process
            val application = AppUtils.getApplication()
            InternalAppWatcher.checkMainThread()
            // application stays non-null after the first assignment, so the destroy watcher is
            // registered at most once, even if isSupported runs again.
            if (InternalAppWatcher.application == null) {
                InternalAppWatcher.application = application
                val objectWatcher = InternalAppWatcher.objectWatcher
                application.registerActivityLifecycleCallbacks(ActivityDestroyWatcher(objectWatcher).lifecycleCallbacks)
            }
            HprofController.tryAnalyzeHprofNow()
        } else {
            HprofController.tryAnalyzeHprofDelay()
        }
        // This return comes after the hprof setup, so a disabled module still gets its analysis
        // call but never initialises PageTrace.
        if (!enable) {
            return false
        }
        PageTrace.init()
        return true
    }

    override fun onStart() {
        if (!enable) {
            return
        }
        val observer = memoryObserver
        observer.running = true
        // The observer's foreground state is read directly here instead of waiting for a lifecycle
        // callback.
        observer.isForeground = AppUtils.isForeground()
        observer.callback = memoryCallback
        val proxy = observer.exceptionHandlerProxy
        // The proxy is created and installed only once; later starts just reattach the observer as
        // its handler, so AppUtils.setExceptionHandler is not called a second time.
        if (proxy == null) {
            val newProxy = UncaughtExceptionHandlerProxy(observer)
            observer.exceptionHandlerProxy = newProxy
            AppUtils.setExceptionHandler(newProxy)
        } else {
            proxy.handler = observer
        }
        AppUtils.registerActivityLifecycleCallbacks(observer.activityCallbacks)
        LeakCheckHub.addListener(observer.leakCheckTask)
        observer.scheduleCheck(true)
        // The delay is copied onto MemoryObserver before initTask is posted to Workers.
        MemoryObserver.heapAnalyzeDelay = MemoryInfoConfig.heapAnalyzeDelay
        Workers.post(MemoryObserver.initTask)
    }

    override fun onStop() {
        if (!enable) {
            return
        }
        val observer = memoryObserver
        observer.running = false
        AppUtils.unregisterActivityLifecycleCallbacks(observer.activityCallbacks)
        // The proxy stays installed as the exception handler, but with its handler nulled, events
        // no longer reach the observer.
        observer.exceptionHandlerProxy?.handler = null
        // The counter and records are cleared so the next onStart begins with empty state on the
        // reused observer.
        observer.counter = 0
        observer.records.clear()
        LeakCheckHub.removeListener(observer.leakCheckTask)
        // The task may be null if no check has been scheduled, hence the safe call.
        observer.task?.cancel()
    }

    override fun onNativeCrash(threadName: String?) {
        if (!enable) {
            return
        }
        // The observer's state is reset after a native crash, but its callbacks stay registered.
        memoryObserver.reset()
    }

    override fun getName(): String = TAG
}
