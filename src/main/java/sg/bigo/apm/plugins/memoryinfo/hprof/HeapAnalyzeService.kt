/*
 * Analyzes heap dump files on a JobIntentService worker thread and reports each outcome by
 * broadcast to HeapAnalyzeReceiver. The companion's start and clear queue work under one job id,
 * and clear adds a flag that reports a failure and deletes the file without analyzing it. For
 * analysis, analyzeHeap reads the shared AnalyzeCounter values to choose a first strategy and to
 * refuse files past a count limit. It then installs an OOM-swallowing default exception handler
 * and runs doAnalyzeHeap, which tries strategies up to 2 and waits for a GC after each OOM. Every
 * path that handles a file then calls reset, which zeroes the counters.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.content.ComponentName
import android.content.Intent
import android.os.SystemClock
import androidx.core.app.JobIntentService
import java.io.File
import java.io.FileOutputStream
import java.io.ObjectOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.max
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.common.AppUtils
import sg.bigo.apm.common.getHashTag
import sg.bigo.apm.common.getStackTrace
import sg.bigo.apm.hprof.HeapAnalysisConfig
import sg.bigo.apm.hprof.HeapAnalyzer
import sg.bigo.apm.hprof.HeapDumpTracker
import sg.bigo.apm.hprof.stat.HeapComponents
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysis
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisFailure
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccess
import sg.bigo.apm.plugins.memoryinfo.utils.AnalyzeCounter
import sg.bigo.apm.plugins.memoryinfo.utils.findOOM
import sg.bigo.apm.plugins.memoryleak.GcTrigger
import sg.bigo.apm.plugins.memoryleak.LeakCheckHub
import sg.bigo.common.AppContext
import sg.bigo.log.Logger

internal class HeapAnalyzeService : JobIntentService() {
    companion object {
        private const val TAG = "HeapAnalyzeService"
        private const val KEY_HPROF_PATH = "key_hprof_path"
        private const val KEY_CLEAR_HPROF = "key_clear_hprof"
        private const val JOB_ID = 1027

        /**
         * In debug builds, exceptions from queuing the work are caught and printed. In other
         * builds they reach the caller.
         */
        fun start(hprofPath: String) {
            if (AppContext.isDebug()) {
                runCatching {
                    enableJobIntent(hprofPath)
                }.onFailure {
                    if (AppContext.isDebug()) {
                        it.printStackTrace()
                    }
                }
            } else {
                enableJobIntent(hprofPath)
            }
        }

        /**
         * JobIntentService.enqueueWork groups work by JOB_ID, so analyze and clear requests share
         * one queue with this service.
         */
        private fun enableJobIntent(hprofPath: String) {
            val context = AppUtils.getContext()
            enqueueWork(
                context, HeapAnalyzeService::class.java, JOB_ID,
                Intent(context, HeapAnalyzeService::class.java).apply {
                    putExtra(KEY_HPROF_PATH, hprofPath)
                })
        }

        fun clear(hprofPath: String) {
            if (AppContext.isDebug()) {
                runCatching {
                    clearJobIntent(hprofPath)
                }.onFailure {
                    if (AppContext.isDebug()) {
                        it.printStackTrace()
                    }
                }
            } else {
                clearJobIntent(hprofPath)
            }
        }

        /**
         * The KEY_CLEAR_HPROF flag makes onHandleWork report "analyze disable" and delete the file
         * instead of analyzing it.
         */
        private fun clearJobIntent(hprofPath: String) {
            val context = AppUtils.getContext()
            enqueueWork(
                context, HeapAnalyzeService::class.java, JOB_ID,
                Intent(context, HeapAnalyzeService::class.java).apply {
                    putExtra(KEY_HPROF_PATH, hprofPath)
                    putExtra(KEY_CLEAR_HPROF, true)
                })
        }
    }

    /**
     * Set when each work item begins. Every reported scanningHeapCost is measured from this value,
     * so it includes the time spent waiting for GCs.
     */
    private var analyzeStartTime: Long = 0L

    /**
     * While this is true, the installed handler swallows any uncaught throwable that findOOM
     * matches. previousHandler keeps the handler that was the default before ours, so it can be
     * restored.
     */
    private var suppressOOM = false
    private var exceptionHandler: Thread.UncaughtExceptionHandler? = null
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    override fun onHandleWork(intent: Intent) {
        analyzeStartTime = SystemClock.uptimeMillis()
        HeapDumpTracker.clear()
        // A missing path ends the work silently. A file that is missing or empty is also skipped,
        // and it is neither reported nor deleted, and the counters are left as they are.
        val hprofPath = intent.getStringExtra(KEY_HPROF_PATH) ?: return
        val hprofFile = File(hprofPath)
        // analyze
        if (hprofFile.exists() && hprofFile.length() != 0L) {
            val clearHprof = intent.getBooleanExtra(KEY_CLEAR_HPROF, false)
            if (!clearHprof) {
                analyzeHeap(hprofFile)
            } else {
                // The failure is reported before the delete, so the hprofSize sent in the report
                // is still the real file size.
                onAnalyzeFailed(hprofFile, "analyze disable")
                reset()
                hprofFile.delete()
            }
        }
    }


    private fun analyzeHeap(hprofFile: File) {
        val totalCount = AnalyzeCounter.count
        // check max analyze count
        if (totalCount > HeapAnalysisConfig.countPerStrategy * 3) {
            onAnalyzeFailed(hprofFile, "exceed max analyze count")
            hprofFile.delete()
            reset()
            return
        }
        // The strategy is whichever is larger, the bucket the count falls in or the strategy last
        // stored. With countPerStrategy = 3, count = 4 and a stored strategy of 2, the strategy is
        // max(1, 2) = 2.
        val strategy = max(totalCount / HeapAnalysisConfig.countPerStrategy,
                           AnalyzeCounter.strategy)
        // This raises the count to at least the start of the chosen strategy's bucket. Continuing
        // the example, the count becomes max(5, 6) = 6, so a run that stops before reset leaves a
        // higher count for the next call.
        AnalyzeCounter.count = max(totalCount + 1,
                                   HeapAnalysisConfig.countPerStrategy * strategy)
        var analysis: HeapAnalysis? = null
        try {
            enable(true)
            analysis = doAnalyzeHeap(hprofFile, strategy)
            Logger.error(TAG, "analyze finish")
        } catch (e: Throwable) {
            Logger.error(TAG, "analyze failed: ${e.message}")
            // outside release mode, rethrow e
            if (APM.get().settings.mode != Mode.RELEASE) {
                throw e
            } else {
                onAnalyzeFailed(hprofFile, e.message ?: "", e)
            }
        } finally {
            // The finally block runs on every path, including a rethrow. It sends any result,
            // zeroes the counters, deletes the dump and removes the OOM handler, in that order.
            analysis?.let {
                sendAnalysis(it)
            }
            reset()
            hprofFile.delete()
            enable(false)
        }
    }

    private fun enable(enable: Boolean) {
        suppressOOM = enable
        // The handler is installed when suppression turns on and the previous one is restored when
        // it turns off, if ours is still the default. With the flag off every throwable goes to
        // the previous handler.
        if (suppressOOM && exceptionHandler == null) {
            val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            previousHandler = defaultHandler
            exceptionHandler = object : Thread.UncaughtExceptionHandler {
                override fun uncaughtException(t: Thread, e: Throwable) {
                    // Only OOM-related throwables raised while suppression is on are swallowed.
                    // All others go to the handler captured at install time, and if that handler
                    // was null they are dropped.
                    if (suppressOOM && e.findOOM() != null) {
                        Logger.error(TAG, "suppress oom")
                    } else {
                        defaultHandler?.uncaughtException(t, e)
                    }
                }

            }.also {
                Thread.setDefaultUncaughtExceptionHandler(it)
            }
        } else if (!suppressOOM && exceptionHandler != null) {
            // If another default handler has been set since ours, ours is left in place and
            // exceptionHandler stays set, so a later enable(true) will not install a second
            // handler.
            if (Thread.getDefaultUncaughtExceptionHandler() === exceptionHandler) {
                Thread.setDefaultUncaughtExceptionHandler(previousHandler)
                exceptionHandler = null
                previousHandler = null
            }
        }
    }

    private fun reset() {
        AnalyzeCounter.count = 0
        AnalyzeCounter.strategy = 0
        AnalyzeCounter.analyzeTime = 0
    }

    /**
     * This tries strategies from startStrategy through 2. If startStrategy is above 2, the loop
     * never runs and the result is the "no analyze strategy" failure.
     */
    private fun doAnalyzeHeap(hprofFile: File, startStrategy: Int): HeapAnalysis {
        for (i in startStrategy..2) {
            // The strategy is stored before the attempt, so if the run stops during it, the next
            // analyzeHeap call does not start below this strategy.
            AnalyzeCounter.strategy = i

            Logger.info(TAG, "analyzeHeap start：${i}")
            var heapComponents: HeapComponents? = null
            val error = runCatching {
                val start = SystemClock.uptimeMillis()
                HeapDumpTracker.setStrategy(i.toString())
                HeapDumpTracker.record("analyze_begin")
                try {
                    heapComponents =
                        HeapAnalyzer.instance.analyze(hprofFile, i)
                } finally {
                    // The elapsed time is recorded even when analyze throws, so the tracker extras
                    // show the cost of failed attempts too.
                    HeapDumpTracker.record("analyze_time",
                                           (SystemClock.uptimeMillis() - start).toString())
                }
            }.exceptionOrNull()
            if (error != null) {
                // on OOM, wait for a GC and retry with the next strategy
                if (error.findOOM() != null) {
                    Logger.error(TAG, "analyzeHeap failed for oom: $i")
                    waitForGC()
                    continue
                }
                throw error
            }

            // heapComponents is a var assigned inside the lambda, so the compiler cannot
            // smart-cast it, and the success branch needs !! after this check.
            if (heapComponents == null) {
                Logger.error(TAG, "heapComponents is null")
                return HeapAnalysisFailure(
                    analyzeCount = AnalyzeCounter.analyzeTime,
                    hprofSize = hprofFile.length(),
                    scanningHeapCost = SystemClock.uptimeMillis() - analyzeStartTime,
                    failureReason = "heapComponents is null"
                )
            }

            return HeapAnalysisSuccess(
                analyzeCount = AnalyzeCounter.analyzeTime,
                hprofSize = hprofFile.length(),
                scanningHeapCost = SystemClock.uptimeMillis() - analyzeStartTime,
                strategy = i,
                heapComponents = heapComponents!!
            )
        }

        Logger.error(TAG, "all analyze strategy failed")
        return HeapAnalysisFailure(
            analyzeCount = AnalyzeCounter.analyzeTime,
            hprofSize = hprofFile.length(),
            scanningHeapCost = SystemClock.uptimeMillis() - analyzeStartTime,
            failureReason = "no analyze strategy"
        )
    }


    /**
     * The hash tag and stack trace come from the throwable when one is given, and are empty
     * strings otherwise.
     */
    private fun onAnalyzeFailed(hprofFile: File, msg: String, t: Throwable? = null) {
        val tag: String
        val stackTrace: String
        if (t != null) {
            val stacks = t.stackTrace
            tag = stacks.getHashTag()
            stackTrace = stacks.getStackTrace()
        } else {
            tag = ""
            stackTrace = ""
        }

        sendAnalysis(
            HeapAnalysisFailure(
                analyzeCount = AnalyzeCounter.analyzeTime,
                hprofSize = hprofFile.length(),
                scanningHeapCost = SystemClock.uptimeMillis() - analyzeStartTime,
                failureReason = msg,
                tag = tag,
                stackTrace = stackTrace
            )
        )
    }


    /**
     * The latch is counted down only if LeakCheckHub runs the registered runnable. The await gives
     * up after 30 seconds, and its result is not checked.
     */
    private fun waitForGC() {
        val gcSignalSpy = CountDownLatch(1)
        val gcSignalRunnable = GcSignalRunnable(gcSignalSpy)
        HeapDumpTracker.record("before_gc")
        try {
            Runtime.getRuntime().let { runtime ->
                Logger.info(TAG, "java mem before gc: ${runtime.totalMemory() - runtime.freeMemory()}")
            }
            LeakCheckHub.register(gcSignalRunnable)
            GcTrigger.Default.runGc()
            gcSignalSpy.await(30, TimeUnit.SECONDS)
            HeapDumpTracker.record("after_gc")
            Runtime.getRuntime().let { runtime ->
                Logger.info(TAG, "java mem after gc: ${runtime.totalMemory() - runtime.freeMemory()}")
            }
        } catch (ignore: Throwable) {
        } finally {
            // The runnable is unregistered on every path, so a later GC signal cannot reach a
            // latch that is no longer used.
            LeakCheckHub.unregister(gcSignalRunnable)
        }
    }

    private fun sendAnalysis(heapAnalysis: HeapAnalysis) {
        Logger.info(TAG, "sendAnalysis: $heapAnalysis")
        runCatching {
            // The tracker extras are merged after analyze_count and then cleared, so a tracker key
            // named analyze_count would overwrite the count.
            heapAnalysis.extras["analyze_count"] = AnalyzeCounter.count.toString()
            heapAnalysis.extras.putAll(HeapDumpTracker.extras)
            HeapDumpTracker.clear()

            if (heapAnalysis is HeapAnalysisSuccess) {
                // The return here is a non-local return through the inline runCatching. When no
                // output file is available, sendAnalysis ends without sending a broadcast.
                val outFile =
                    HprofFileManager().hprofAnalysisFile ?: return
                if (outFile.exists()) {
                    outFile.delete()
                }
                // A success result is written to a file with Java serialization, and only the file
                // path is broadcast, with result code 1.
                ObjectOutputStream(FileOutputStream(outFile)).use {
                    it.writeObject(heapAnalysis)
                }

                val context = AppUtils.getContext()
                context.sendBroadcast(
                    Intent("sg.bigo.apm.hprof.action.HEAP_ANALYSIS")
                        .setComponent(
                            ComponentName(
                                this@HeapAnalyzeService,
                                HeapAnalyzeReceiver::class.java
                            )
                        )
                        .putExtra("key_analysis_result", 1)
                        .putExtra("key_heap_analysis_file_path", outFile.absolutePath)
                )
            } else if (heapAnalysis is HeapAnalysisFailure) {
                val context = AppUtils.getContext()
                // A failure result is placed in the intent itself under result code 2. This
                // compiles only because HeapAnalysisFailure is Serializable or Parcelable.
                context.sendBroadcast(
                    Intent("sg.bigo.apm.hprof.action.HEAP_ANALYSIS")
                        .setComponent(
                            ComponentName(
                                this@HeapAnalyzeService,
                                HeapAnalyzeReceiver::class.java
                            )
                        )
                        .putExtra("key_analysis_result", 2)
                        .putExtra("key_heap_analysis_failed", heapAnalysis)
                )
            }
        }.onFailure {
            if (!AppContext.isDebug()) {
                it.printStackTrace()
            }
        }
    }
}
