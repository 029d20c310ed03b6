/*
 * Timing memory report whose map is built once: shared context, then the page list, then memory
 * entries that overwrite clashing keys.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.plugins.memoryinfo.utils.PageTrace

class TimingMemoryInfoStat(private val memoryInfo: MemoryInfo) :
    MemoryInfoStat(TYPE_TIMING_MEM, "TimingMemoryInfo") {

    private val map = createMap().also {
        it["pages"] = PageTrace.getPages(-1).toString()
        it.putAll(memoryInfo.toMap())
    }

    override fun toMap() = map
}
