/*
 * Declares the heap analysis contract, which maps an hprof file and a strategy code to
 * HeapComponents or null. Its companion object supplies a shared HeapAnalyzerImpl instance and a
 * private analyzer that always returns null. It also offers a check on the current process name
 * and a builder-based setter that copies logging settings into HprofAnalyzeConfig.
 */
package sg.bigo.apm.hprof

import java.io.File

import sg.bigo.apm.hprof.stat.HeapComponents
import sg.bigo.common.ProcessUtils

interface HeapAnalyzer {

    /**
     * 依据关键对象分析 heap 信息
     * @param hprofFile  hprof 文件
     * @param strategy   [HprofConstants.ANALYZE_STRATEGY_FILTER_NONE]
     *                   [HprofConstants.ANALYZE_STRATEGY_FILTER_ALL]
     */
    fun analyze(hprofFile: File, strategy: Int): HeapComponents?

    companion object {

        private val NO_OP = object : HeapAnalyzer {
            override fun analyze(hprofFile: File, strategy: Int): HeapComponents? {
                return null
            }
        }

        val INSTANCE: HeapAnalyzer = HeapAnalyzerImpl()

        fun isAnalyzeProcess(): Boolean {
            // Returns false when the process name is null, and true only when the name contains
            // the substring work_1.
            return ProcessUtils.getProcessName()?.contains("work_1") ?: false
        }

        // A fresh builder is made on each call and all three settings are copied, so every call
        // overwrites any logging settings the block leaves untouched.
        private fun setConfig(block: HprofAnalyzeConfig.Builder.() -> Unit) {
            val builder = HprofAnalyzeConfig.Builder()
            builder.block()
            HprofAnalyzeConfig.enableLog = builder.enableLog
            HprofAnalyzeConfig.logTag = builder.logTag
            HprofAnalyzeConfig.enableErrorLog = builder.enableErrorLog
        }
    }
}
