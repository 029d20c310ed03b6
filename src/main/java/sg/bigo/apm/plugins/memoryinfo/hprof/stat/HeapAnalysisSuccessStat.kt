/*
 * Wraps a successful analysis as a stat item of type 3 by adding the dump result and then all of
 * the analysis's pairs to the base map.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.stat

/**
 * Hprof analyze success item.
 *
 */
class HeapAnalysisSuccessStat(
    override val id: Long,
    override val memoryInfo: String,
    val dumpHeapResult: Int,
    val analysis: HeapAnalysisSuccess
) : HprofStat() {
    override val type = 3

    override fun toMap(): MutableMap<String, String> {
        return createMap().apply {
            this["dump_heap_result"] = dumpHeapResult.toString()
            // Analysis keys overwrite dump_heap_result or base keys that share a name.
            putAll(analysis.toMap())
        }
    }
}
