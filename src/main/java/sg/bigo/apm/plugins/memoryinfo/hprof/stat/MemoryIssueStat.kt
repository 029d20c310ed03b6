/*
 * Memory-issue report whose defaults capture the current page and background state when the object
 * is constructed, not when it is serialized; toMap extends the base map with the Java memory share
 * and these values.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.stat

import sg.bigo.apm.common.AppUtils

class MemoryIssueStat(
    override val id: Long,
    override val memoryInfo: String,
    val javaMemoryPercent: Double,
    val oomMsg: String? = null,
    val page: String = AppUtils.getCurrentActivityName(),
    val isBg: Boolean = !AppUtils.isForeground()
) : HprofStat() {

    override val type = 1

    override fun toMap(): Map<String, String> {
        return createMap().also {
            it["java_mem_percent"] = javaMemoryPercent.toString()
            // The oom_msg key is left out entirely when there is no message, rather than written
            // as an empty value.
            oomMsg?.let { msg ->
                it["oom_msg"] = msg
            }
            it["page"] = page
            it["is_bg"] = isBg.toString()
        }
    }
}
