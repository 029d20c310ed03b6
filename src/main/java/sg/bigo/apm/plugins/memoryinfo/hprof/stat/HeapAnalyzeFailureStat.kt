/*
 * Wraps a failed analysis as a stat item of type 4 by adding the dump result and then all of the
 * analysis's pairs to the base map.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.stat

/**
 * Hprof analyze failure item.
 *
 */
class HeapAnalyzeFailureStat(
    override val id: Long,
    override val memoryInfo: String,
    val dumpHeapResult: Int,
    val analysis: HeapAnalysisFailure
) : HprofStat() {

    override val type = 4

    override fun toMap(): MutableMap<String, String> {
        return createMap().apply {
            this["dump_heap_result"] = dumpHeapResult.toString()
            // Analysis keys overwrite dump_heap_result or base keys that share a name.
            putAll(analysis.toMap())
        }
    }
}
