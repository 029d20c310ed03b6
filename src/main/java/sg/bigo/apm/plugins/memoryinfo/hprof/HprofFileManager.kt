/*
 * Takes a heap dump into one fixed file under the app's external files directory and reports the
 * outcome through a HeapDumpCallback, using the numeric DUMP_ERR codes for failures. dumpHeap runs
 * checkState first, which enforces an interval and a free-storage limit using shared
 * AnalyzeCounter state and MemoryInfoConfig. It then resolves the path, refuses to overwrite a
 * non-empty dump, and writes the new one. On success it resets AnalyzeCounter and stamps the time
 * that the next interval check measures from. Because the file name is fixed, at most one dump
 * lives there at a time.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.os.Build
import android.os.Debug
import android.os.Environment
import android.os.SystemClock
import java.io.File
import leakcanary.KeyedWeakReference
import sg.bigo.apm.common.AppUtils
import sg.bigo.apm.plugins.memoryinfo.config.MemoryInfoConfig
import sg.bigo.apm.plugins.memoryinfo.utils.AnalyzeCounter
import sg.bigo.apm.plugins.memoryinfo.utils.sdcardRemainSize
import sg.bigo.log.Logger

class HprofFileManager() {
    companion object {
        private const val TAG = "HprofManager"
        const val DUMP_ERR_SYSTEM = 1
        const val DUMP_ERR_TIME_LIMIT = 2
        const val DUMP_ERR_STORAGE_LIMIT = 3
        const val DUMP_ERR_NO_PATH = 4
        const val DUMP_ERR_EXIST_HEAP = 5
        const val DUMP_ERR_UNKNOWN = 6

        // Heap dumps are not taken on Android 5.0 / 5.1.
        fun isExcludedDevice(): Boolean {
            return (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) or (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
        }

        private fun currentTime(): Long {
            return System.currentTimeMillis()
        }

        /**
         * Returns null when external storage is not mounted or the HeapDump directory cannot be
         * created; every path helper below passes that null on.
         */
        private fun getHprofRootDir(): File? {
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED != state) {
                Logger.error(TAG, "External storage not mounted, state: $state")
                return null
            }
            val hprofDir = File(AppUtils.context.getExternalFilesDir(null), "HeapDump")
            if (!hprofDir.exists()) {
                if (!hprofDir.mkdirs()) {
                    Logger.error(TAG, "create hprof dir failed")
                    return null
                }
            }
            return hprofDir
        }
    }

    fun dumpHeap(callback: HeapDumpCallback) {
        try {
            if (!checkState(callback)) {
                return
            }
            // A null path from an unmounted or uncreatable directory is folded into the empty
            // string, so both cases end in DUMP_ERR_NO_PATH.
            val path: String = getHeapDumpPath() ?: ""
            if (path.isEmpty()) {
                callback.onFailed(DUMP_ERR_NO_PATH)
                return
            }
            val file = File(path)
            // A non-empty leftover dump is never overwritten. An empty leftover is deleted, and
            // only a failed delete also reports DUMP_ERR_EXIST_HEAP.
            if (file.exists() && (file.length() > 0L || !file.delete())) {
                callback.onFailed(DUMP_ERR_EXIST_HEAP)
                return
            }
            // Records the dump moment on the uptime clock on KeyedWeakReference before the dump
            // starts.
            KeyedWeakReference.heapDumpUptimeMillis = SystemClock.uptimeMillis()
            callback.onStart()
            val start = currentTime()
            Debug.dumpHprofData(path)
            // Wall-clock duration of the dump in milliseconds, handed to onSuccess.
            val time = currentTime() - start
            // A zero-length result counts as a failure, and the stub is removed so
            // getExistHprofFile does not report it.
            if (file.length() == 0L) {
                file.delete()
                callback.onFailed(DUMP_ERR_UNKNOWN)
                return
            }
            // lastAnalyzeTime is what checkState measures from. With reportIntervalMillis at
            // 60000, a call 30000 ms after this success fails with DUMP_ERR_TIME_LIMIT.
            AnalyzeCounter.dumpCount = 0
            AnalyzeCounter.failCount = 0
            AnalyzeCounter.lastAnalyzeTime =  System.currentTimeMillis()
            callback.onSuccess(time)
        } catch (e: Throwable) {
            callback.onFailed(DUMP_ERR_SYSTEM)
        }
    }


    /**
     * Returns the dump path only when that file exists and has content; otherwise it returns null.
     */
    fun getExistHprofFile(): String? {
        val heapDumpPath = getHeapDumpPath()
        if (heapDumpPath == null || heapDumpPath.isEmpty()) {
            return null
        }
        val fHprofFile = File(heapDumpPath)
        return if (fHprofFile.exists() && fHprofFile.length() > 0L) {
            heapDumpPath
        } else {
            null
        }
    }

    fun getHprofAnalysisFile(): File? {
        val root = getHprofRootDir()
        if (root != null) {
            return File(root, "heap_analysis")
        }
        return null
    }

    // Rejects the dump when the last one was too recent or free storage is too low.
    private fun checkState(callback: HeapDumpCallback): Boolean {
        val now: Long = System.currentTimeMillis()
        // lastAnalyzeTime is only updated by a successful dump, so failed attempts do not restart
        // the interval.
        if (now - AnalyzeCounter.lastAnalyzeTime < MemoryInfoConfig.reportIntervalMillis) {
            callback.onFailed(DUMP_ERR_TIME_LIMIT)
            return false
        }
        val availableSize = sdcardRemainSize
        // Compared in whatever unit sdcardRemainSize and dumpHeapStorageThreshold share.
        if (availableSize < MemoryInfoConfig.dumpHeapStorageThreshold) {
            callback.onFailed(DUMP_ERR_STORAGE_LIMIT)
            return false
        }
        return true
    }

    private fun getHeapDumpPath(): String? {
        val root = getHprofRootDir()
        if (root != null) {
            return File(root, "heap_dump.hprof").absolutePath
        }
        return null
    }
}
