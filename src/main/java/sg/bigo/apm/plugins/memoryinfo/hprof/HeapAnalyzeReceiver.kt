/*
 * Handles heap-analysis result broadcasts by moving the work onto Workers and reporting a success
 * or failure stat through HprofController. A success carries a file path holding a serialized
 * HeapAnalysisSuccess, which is read and then deleted. A failure carries the HeapAnalysisFailure
 * itself as a Serializable extra. Both stats include AnalyzeCounter's current count and limit.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisFailure
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccess
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccessStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalyzeFailureStat
import sg.bigo.apm.plugins.memoryinfo.utils.AnalyzeCounter
import sg.bigo.apm.plugins.memoryinfo.utils.Workers
import sg.bigo.common.AppContext
import sg.bigo.log.Logger

/**
 * This BroadcastReceiver handles heap-analysis results and reports them.
 */
internal class HeapAnalyzeReceiver : BroadcastReceiver() {

    /**
     * The sender must use these same action, key and result values, or the broadcast is ignored.
     */
    companion object {
        const val ACTION_HEAP_ANALYSIS = "sg.bigo.apm.hprof.action.HEAP_ANALYSIS"
        const val KEY_ANALYSIS_RESULT = "key_analysis_result"
        const val KEY_HEAP_ANALYSIS_FILE_PATH = "key_heap_analysis_file_path"
        const val KEY_HEAP_ANALYSIS_FAILED = "key_heap_analysis_failed"

        const val RESULT_SUCCESS = 1
        const val RESULT_FAILED = 2
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        // onReceive runs on the main thread, so file reading and deserialization are handed to a
        // worker.
        Workers.submit(Runnable { handle(intent) })
    }

    private fun handle(intent: Intent) {
        if (intent.action == ACTION_HEAP_ANALYSIS) {
            // The default of -1 matches neither result code, so a broadcast without this extra
            // reports nothing.
            val result = intent.getIntExtra(KEY_ANALYSIS_RESULT, -1)
            when (result) {
                RESULT_SUCCESS -> {
                    val heapAnalysisSuccess =
                        readHeapAnalysisFromFile(intent.getStringExtra(KEY_HEAP_ANALYSIS_FILE_PATH))
                    // Null when the path is missing, the file is absent or empty, or
                    // deserialization fails; no stat is sent then.
                    heapAnalysisSuccess?.let {
                        Logger.info("HprofController", "onHeapAnalyzed: $it")
                        HprofController.report(
                            HeapAnalysisSuccessStat(it.id, AnalyzeCounter.count(), AnalyzeCounter.limit(), it)
                        )
                    }
                }
                RESULT_FAILED -> {
                    val failure = intent.getSerializableExtra(KEY_HEAP_ANALYSIS_FAILED)
                    // A missing extra or one of another type fails this check and is dropped
                    // without logging.
                    if (failure is HeapAnalysisFailure) {
                        Logger.error("HprofController", "onHeapAnalyzed: $failure")
                        HprofController.report(
                            HeapAnalyzeFailureStat(failure.id, AnalyzeCounter.count(), AnalyzeCounter.limit(), failure)
                        )
                    }
                }
            }
        }
    }

    private fun readHeapAnalysisFromFile(filePath: String?): HeapAnalysisSuccess? {
        if (filePath == null) return null
        var heapAnalysisSuccess: HeapAnalysisSuccess? = null
        val file = File(filePath)
        // Returns before the delete below, so an empty file stays on disk.
        if (!file.exists() || file.length() == 0L) return null

        try {
            ObjectInputStream(FileInputStream(file)).use { inputStream ->
                heapAnalysisSuccess = inputStream.readObject() as? HeapAnalysisSuccess
            }
        } catch (t: Throwable) {
            // Read errors are swallowed and leave the result null; stack traces print only in
            // non-release builds.
            if (!AppContext.isRelease()) {
                t.printStackTrace()
            }
        }
        // Runs whether or not the read succeeded.
        file.delete()
        return heapAnalysisSuccess
    }
}
