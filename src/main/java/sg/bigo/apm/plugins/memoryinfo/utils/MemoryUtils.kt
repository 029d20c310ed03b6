/*
 * Gathers memory, thread and file-descriptor figures for the current process and the device from
 * Runtime, Debug, ActivityManager and the /proc/<pid> files. getMemoryInfo times one full snapshot
 * and delegates to getMemoryInfoInner, which combines proc status, the PSS breakdown, device
 * memory, Java and native heap sizes, the fd count and the thread-group count into a MemoryInfo.
 * Most readers catch any Throwable, print it only outside release builds, and fall back to 0, -1,
 * "", an empty array or null, so a snapshot can hold partial data instead of failing. The only
 * state kept is the lazily read heap limit and the duration of the last snapshot.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Process
import android.os.SystemClock
import android.system.Os
import java.io.File
import java.io.FileInputStream
import sg.bigo.apm.plugins.memoryinfo.data.DebugMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.DeviceMemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.MemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.ProcStatus
import sg.bigo.apm.plugins.memoryinfo.data.VirtualMemoryInfo
import sg.bigo.common.AppContext

object MemoryUtils {

    /**
     * Read once on first use and reused by every later snapshot.
     */
    private val javaMaxMemory: Long by lazy { Runtime.getRuntime().maxMemory() }

    /**
     * Integer division truncates, so 1536 bytes becomes 1 KB and anything under 1024 bytes becomes
     * 0.
     */
    private inline fun Long.bytesToKB(): Long = this / 1024

    /**
     * get memory info
     *
     * 1. proc status
     * 2. total pss etc.
     * 3. device memory
     * 4. app memory
     * 5. thread & fd
     */
    fun getMemoryInfo(checkThread: Boolean = true): MemoryInfo {
        val startTime = SystemClock.uptimeMillis()
        try {
            return getMemoryInfoInner(checkThread)
        } finally {
            // Runs in finally, so the duration is recorded even when the inner call throws.
            getMemoryInfoCost = SystemClock.uptimeMillis() - startTime
        }
    }

    /**
     * Uptime milliseconds spent by the most recent getMemoryInfo call; stays 0 until the first
     * call and is written only there.
     */
    var getMemoryInfoCost: Long = 0L
        private set

    private fun getMemoryInfoInner(checkThread: Boolean): MemoryInfo {
        if (checkThread) {
            // Callers that pass false skip this check.
            requireWorkerThread("getMemoryInfo")
        }

        val runtime = Runtime.getRuntime()
        // freeMemory is read once and reused for both the used and the free figure, so used plus
        // free matches the same totalMemory reading.
        val freeMem = runtime.freeMemory()
        val javaMemInfo = runtime.totalMemory() - freeMem

        val procStatus = getProcStatus()
        val debugInfo = getDebugMemoryInfo()
        val deviceInfo = getDeviceMemoryInfo()

        // Each byte count is turned into KB before narrowing to Int; for example, a 512 MB heap
        // becomes 524288.
        val javaUsed = javaMemInfo.bytesToKB().toInt()
        val javaFree = freeMem.bytesToKB().toInt()
        val javaMax = javaMaxMemory.bytesToKB().toInt()

        val nativeSize = Debug.getNativeHeapSize().bytesToKB().toInt()
        val nativeAllocatedSize = Debug.getNativeHeapAllocatedSize().bytesToKB().toInt()
        val nativeFreeSize = Debug.getNativeHeapFreeSize().bytesToKB().toInt()

        val fdNum = getFdNum()
        val threadNum = getThreadCount()
        // This kernel count of all process threads comes from /proc status and can differ from
        // threadNum, which counts only live threads in the root Java thread group; it is 0 when
        // status could not be read.
        val procThreadNum = procStatus?.threads ?: 0
        val virtualMemoryInfo = procStatus?.virtualMemoryInfo

        val info = MemoryInfo(
            javaUsed, javaFree, javaMax,
            nativeSize, nativeAllocatedSize, nativeFreeSize,
            fdNum, threadNum, procThreadNum, virtualMemoryInfo,
            debugInfo, deviceInfo
        )
        return info
    }

    fun getJavaHeapUsed(): Long {
        val runtime = Runtime.getRuntime()
        return runtime.totalMemory() - runtime.freeMemory()
    }

    /**
     * Returns one line per distinct fd target with its count, most frequent first; socket and pipe
     * targets collapse to "socket" and "pipe" so their differing inode numbers do not split them
     * into separate entries. Returns "" when the fd directory cannot be listed or anything throws.
     */
    fun getProcessFileLink(): String {
        return try {
            val fdDir = File("/proc/${Process.myPid()}/fd")
            fdDir.listFiles()?.asSequence()?.map {
                it.absolutePath
            }?.map {
                getFileLink(it)
            }?.map { name ->
                if (name.contains("socket:[")) {
                    "socket"
                } else if (name.contains("pipe:[")) {
                    "pipe"
                } else {
                    name
                }
            }?.toList()
                ?.let {
                    // Targets that could not be resolved arrive as "" and are dropped here.
                    mergeFileLink(it)
                } ?: ""
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            ""
        }
    }

    /**
     * Resolves the symlink target of one /proc/<pid>/fd entry, using Os.readlink from Lollipop on
     * and a readlink shell command before that; returns "" on any failure.
     */
    private fun getFileLink(fdPath: String): String {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return Os.readlink(fdPath)
            }
            val exec = Runtime.getRuntime().exec("readlink $fdPath")
            exec.waitFor()
            exec.inputStream.bufferedReader().use {
                return it.readText()
            }

        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
        }
        return ""
    }

    /**
     * Counts each target in a LinkedHashMap keyed by target, so entries start in first-seen order,
     * and sortedByDescending is stable, so ties keep that order. For example ["socket", "pipe",
     * "socket"] gives "fd: socket, count: 2" then "fd: pipe, count: 1", each line ending in a
     * space and newline.
     */
    private fun mergeFileLink(links: List<String>): String {
        val map = LinkedHashMap<String, Int>()
        for (target in links) {
            if (target.isEmpty()) {
                continue
            }
            map[target] = (map[target] ?: 0) + 1
        }

        val sb = StringBuilder()
        map.toList().sortedByDescending {
            it.second
        }.forEach {
            sb.append("fd: ${it.first}, count: ${it.second} \n")
        }

        return sb.toString()
    }

    /**
     * get proc/pid/status info for thread, VmSize, VmPeak, VmRSS, VmHWM
     */
    private fun getProcStatus(): ProcStatus? {
        return try {
            // parse takes the first run of digits on a line, so "VmRSS:   12345 kB" yields 12345;
            // a line with no digits yields 0.
            val regex = "\\d+".toRegex()

            fun String.parse(): Int {
                return regex.find(this)?.value?.toIntOrNull() ?: 0
            }

            var threads = 0
            var vmSize = 0
            var vmPeak = 0
            var vmRSS = 0
            var vmHWM = 0

            getProcFile("status").bufferedReader().use { reader ->
                for (line in reader.lineSequence()) {
                    // Matching is a case-insensitive substring test, and only the first matching
                    // branch of the chain is taken for each line.
                    if (line.contains("Threads", true)) {
                        threads = line.parse()
                    } else if (line.contains("VmSize", true)) {
                        vmSize = line.parse()
                    } else if (line.contains("VmPeak", true)) {
                        vmPeak = line.parse()
                    } else if (line.contains("VmRSS", true)) {
                        vmRSS = line.parse()
                    } else if (line.contains("VmHWM", true)) {
                        vmHWM = line.parse()
                    }

                    // Stops early once all five values are nonzero; if any value is genuinely 0
                    // the whole file is simply read to the end.
                    if (threads != 0 && vmSize != 0 && vmPeak != 0 && vmRSS != 0 && vmHWM != 0) {
                        // all fields read
                        break
                    }
                }
            }

            // Any field whose line was never found stays 0 here.
            ProcStatus(threads, VirtualMemoryInfo(vmSize, vmPeak, vmRSS, vmHWM))
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }

            null
        }
    }

    private fun getThreadCount(): Int {
        try {
            // Climbs parent links until a group has no parent; the labelled break leaves
            // rootThreadGroup on that top-most group rather than null.
            var rootThreadGroup: ThreadGroup? = Thread.currentThread().threadGroup
            weak@ while (rootThreadGroup != null) {
                rootThreadGroup = rootThreadGroup.parent ?: break@weak
            }

            // activeCount is an estimate of live threads in the group and all its subgroups.
            rootThreadGroup?.let { return it.activeCount() }
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
        }
        return 0
    }

    fun getMemoryMapInfo(): String {
        return try {
            FileInputStream(File("/proc/${Process.myPid()}/maps")).bufferedReader().use {
                it.readText()
            }
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            ""
        }
    }

    fun getThreads(): Array<Thread> {
        return try {
            var rootGroup: ThreadGroup? = Thread.currentThread().threadGroup
            weak@ while (rootGroup != null) {
                rootGroup = rootGroup.parent ?: break@weak
            }
            if (rootGroup != null) {
                // Sized at 1.5 times the estimate to leave room for threads started before
                // enumerate runs; for an estimate of 40 there are 60 slots.
                val threadArray = arrayOfNulls<Thread>(rootGroup.activeCount() * 3 / 2)
                repeat(threadArray.size) {
                    threadArray[it] = null
                }
                // enumerate returns how many slots it filled, and copying only that prefix leaves
                // no null entries, so requireNoNulls only changes the element type; threads beyond
                // the slot count are not included.
                val array = threadArray.copyOfRange(0, rootGroup.enumerate(threadArray, true))
                array.requireNoNulls()
            } else {
                emptyArray()
            }
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            emptyArray()
        }
    }

    /**
     * thread maximum at given time
     */
    fun getMaxThreadNum(): Int {
        return try {
            // Reads the system-wide kernel thread limit through a shell cat; spaces, tabs and
            // newlines are stripped before parsing, and output that still isn't a number gives 0.
            val exec = Runtime.getRuntime().exec("cat /proc/sys/kernel/threads-max")
            try {
                exec.waitFor()
                exec.inputStream.bufferedReader().use {
                    val replace = it.readText().replace("[\n\t ]".toRegex(), "")
                    replace.toIntOrNull() ?: 0
                }
            } finally {
                // Runs whether or not reading succeeded, closing the remaining streams and ending
                // the child process.
                exec.errorStream.close()
                exec.outputStream.close()
                exec.destroy()
            }
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            0
        }
    }

    private fun getFdNum(): Int {
        try {
            // The number of entries in the fd directory is the number of open descriptors; 0 if it
            // cannot be listed.
            return File("/proc/${Process.myPid()}/fd").listFiles()?.size ?: 0
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
        }
        return 0
    }

    /**
     * current max file descriptor num
     * -1: invalid
     */
    fun getMaxFdNum(): Int {
        // For a line like "Max open files  32768  32768  files", removing the label and splitting
        // on single spaces leaves empty tokens that fail toIntOrNull, so the first number found,
        // the soft limit, is returned. The stream opened here is closed through the reader's use
        // block.
        try {
            val fis = FileInputStream(File("/proc/${Process.myPid()}/limits"))
            fis.bufferedReader().use { reader ->
                for (line in reader.lineSequence()) {
                    if (line.contains("Max open files")) {
                        val nums = line.replace("Max open files", "").split(" ")
                        for (num in nums) {
                            num.toIntOrNull()?.let { n -> return n }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
        }
        return -1
    }

    // ----------------- for proc ------------------ //


    private fun getProcFile(name: String): File {
        return File("/proc/${Process.myPid()}/$name")
    }

    // ---------------- for system ------------------ //

    /**
     * get [DebugMemoryInfo]
     */
    private fun getDebugMemoryInfo(): DebugMemoryInfo? {
        try {
            // Returns null when the service is missing or is not an ActivityManager.
            val activityManager = AppContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                    ?: return null

            val pidMemoryInfo =
                activityManager.getProcessMemoryInfo(intArrayOf(Process.myPid()))

            // Only one pid is requested, so only the first entry is used.
            if (pidMemoryInfo.isNotEmpty()) {
                val mi = pidMemoryInfo[0]
                return DebugMemoryInfo(
                    mi.totalPss,
                    mi.dalvikPss,
                    mi.nativePss,
                    getGraphicsPss(mi),
                    mi.otherPss
                )
            }
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * get device mem info, in KB
     *
     * 1. total
     * 2. available
     * 3. lowMemory
     */
    fun getDeviceMemoryInfo(): DeviceMemoryInfo? {
        try {
            val activityManager =
                AppContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
            val memInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memInfo)

            var total = 0L
            // Before API 16 totalMem is not read and total stays 0; both sizes then go through
            // integer division into KB.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                total = memInfo.totalMem
            }
            val free = memInfo.availMem

            val sysDeviceAvailSize = (free / 1024).toInt()
            val sysDeviceTotalSize = (total / 1024).toInt()

            val lowMem = memInfo.lowMemory

            return DeviceMemoryInfo(sysDeviceTotalSize, sysDeviceAvailSize, lowMem)
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Returns graphics memory for one process snapshot, 0 when the API level has no handled case
     * or any step throws. From M on it parses the "summary.graphics" stat; below M it reflects
     * into hidden per-index private clean and private dirty getters.
     */
    private fun getGraphicsPss(mi: Debug.MemoryInfo): Int {
        var gfxPss = 0
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val graphics = mi.getMemoryStat("summary.graphics")
                gfxPss = graphics.toIntOrNull() ?: 0
            } else {
                val debugClazz = mi.javaClass
                val oPrivateClean = "getOtherPrivateClean"
                val oPrivateDirty = "getOtherPrivateDirty"

                val otherPrivateClean =
                    debugClazz.getDeclaredMethod(oPrivateClean, Int::class.javaPrimitiveType)
                otherPrivateClean.isAccessible = true
                val otherPrivateDirty =
                    debugClazz.getDeclaredMethod(oPrivateDirty, Int::class.javaPrimitiveType)
                otherPrivateDirty.isAccessible = true
                // Adds private clean and private dirty for every index; a failure partway leaves
                // gfxPss at 0, since the sum is only assigned after the whole loop completes.
                val getGfxPss = fun(indices: IntArray): Int {
                    var result = 0
                    for (index in indices) {
                        result += (otherPrivateClean.invoke(mi, index) as Int) +
                                (otherPrivateDirty.invoke(mi, index) as Int)
                    }
                    return result
                }
                // indices of the graphics related "other" memory stats on these API levels
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    gfxPss = getGfxPss(intArrayOf(4, 14, 15))
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    gfxPss = getGfxPss(intArrayOf(13, 14))
                }
            }
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
        }

        return gfxPss
    }

}
