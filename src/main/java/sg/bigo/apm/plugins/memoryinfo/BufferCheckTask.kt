/*
 * Reads device memory info and, when its size is under 2 * 1024 * 1024, doubles the leak checker's
 * heap-analysis delay; a null reading changes nothing.
 */
package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.config.MemoryInfoConfig
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils

object BufferCheckTask : Runnable {

    override fun run() {
        val mi = MemoryUtils.getDeviceMemoryInfo()
        // 小于 2M 时，延迟时间加倍
        if (mi != null && mi.size < 2 * 1024 * 1024) {
            MemoryLeakChecker.setDelay(MemoryInfoConfig.heapAnalyzeDelay * 2L)
        }
    }
}
