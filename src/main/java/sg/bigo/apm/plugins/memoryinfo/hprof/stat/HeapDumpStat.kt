/*
 * Records one heap dump as a stat item of type 2 with its cost time, result code, page and
 * background flag, all as strings in the map.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.stat

import sg.bigo.apm.common.AppUtils

/**
 * Hprof dump item.
 *
 */
class HeapDumpStat(
    override val id: Long,
    override val memoryInfo: String,
    val costTime: Long,
    val result: Int,
    val page: String = AppUtils.getCurrentActivityName(),
    val isBg: Boolean = !AppUtils.isForeground()
) : HprofStat() {
    override val type = 2

    /**
     * page and isBg default to values read when the object is built, not when this map is made.
     */
    override fun toMap(): MutableMap<String, String> {
        return createMap().apply {
            this["page"] = page
            this["is_bg"] = isBg.toString()
            this["cost_time"] = costTime.toString()
            this["result"] = result.toString()
        }
    }
}
