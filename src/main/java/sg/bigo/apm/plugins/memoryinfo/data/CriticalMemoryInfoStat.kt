package sg.bigo.apm.plugins.memoryinfo.data

/**
 * A memory sample taken because one limit (fd count, threads or Java heap; criticalType) was
 * reached, or because an OutOfMemoryError was thrown.
 */
class CriticalMemoryInfoStat(
    private val criticalType: Int,
    private val memoryInfo: MemoryInfo,
    private val oom: OutOfMemoryError?
) : MemoryInfoStat(TYPE_CRITICAL_MEM, "CriticalMemoryInfo") {

    /**
     * Built once; memory values are added after the base keys.
     */
    private val map = createMap().also {
        it["critical_type"] = criticalType.toString()
        it["is_oom"] = (oom != null).toString()
        oom?.message?.let { msg -> it["oom_message"] = msg }
        it.putAll(memoryInfo.toMap())
    }

    override fun toMap() = map
}
