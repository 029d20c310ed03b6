/*
 * Records a failed heap analysis with its message, crash tag and crash stack, and turns them into
 * string pairs added to the base map from createMap.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.stat

/**
 * Hprof analyze failure.
 *
 */
class HeapAnalysisFailure(
    override val id: Long,
    override val heapDumpFileSize: Long,
    override val analyzeDuration: Long,
    val msg: String,
    val crashTag: String = "",
    val crashStack: String = ""
) : HeapAnalysis() {

    override fun toMap(): MutableMap<String, String> {
        return createMap().apply {
            this["msg"] = msg
            this["crash_tag"] = crashTag
            this["crash_stack"] = crashStack
        }
    }

    /**
     * The id is not part of this text, though every other constructor value is.
     */
    override fun toString(): String {
        return "HeapAnalysisFailure(heapDumpFileSize=$heapDumpFileSize, analyzeDuration=$analyzeDuration, msg='$msg', crashTag='$crashTag', crashStack='$crashStack')"
    }
}
