/*
 * Samples current memory info on each run and passes it straight to the checker given at
 * construction.
 */
package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils

class ForcedCheckTask(private val checker: MemoryLeakChecker) : Runnable {

    override fun run() {
        val memory = MemoryUtils.getMemoryInfo()
        checker.onMemoryInfo(memory)
    }
}
