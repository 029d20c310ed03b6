/*
 * Records a successful heap analysis by adding the strategy number and every entry of the heap
 * components' own map to the base map from createMap.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.stat

import sg.bigo.apm.hprof.stat.HeapComponents

/**
 * Hprof analyze success.
 *
 */
class HeapAnalysisSuccess(
    override val id: Long,
    override val heapDumpFileSize: Long,
    override val analyzeDuration: Long,
    val strategy: Int,
    val heapComponents: HeapComponents
) : HeapAnalysis() {

    override fun toMap(): MutableMap<String, String> {

        return createMap().apply {
            this["strategy"] = strategy.toString()
            // Added last, so a heapComponents key equal to strategy or a base key replaces that
            // value.
            putAll(heapComponents.toMap())
        }
    }

    override fun toString(): String {
        return "HeapAnalysisSuccess(heapDumpFileSize=$heapDumpFileSize, analyzeDuration=$analyzeDuration, heapComponents=$heapComponents)"
    }
}
