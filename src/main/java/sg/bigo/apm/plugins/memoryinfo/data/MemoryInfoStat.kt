/*
 * Base for memory report events: each report snapshots process and page context when it is built,
 * then writes that context with its kind code into a string map that subclasses extend with their
 * own entries.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.base.MapSerializable
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.common.AppUtils
import sg.bigo.apm.common.Clock
import sg.bigo.apm.plugins.memoryinfo.utils.ArchUtils
import sg.bigo.apm.plugins.memoryinfo.utils.MemoryUtils
import sg.bigo.apm.plugins.memoryinfo.utils.PageTrace
import sg.bigo.common.ProcessUtils

sealed class MemoryInfoStat(private val type: Int, private val _title: String) : MonitorEvent(),
    MapSerializable {

    /**
     * These values are read once during construction, so a report describes the moment it was
     * created, not the moment it is serialized.
     */
    private val processUptime = Clock.processUptimeMillis()
    private val process = ProcessUtils.getProcessName() ?: "unknown"
    private val curPage = AppUtils.getCurrentActivityName()
    private val alivePages = PageTrace.getAlivePages()
    private val isBg = !AppUtils.isForeground()

    override fun getTitle() = _title

    protected fun createMap(): MutableMap<String, String> {
        return mutableMapOf<String, String>().also {
            it["id"] = UNIQUE_ID
            it["type"] = type.toString()
            it["process_up_time"] = processUptime.toString()
            it["process"] = process
            it["cur_page"] = curPage
            it["alive_pages"] = alivePages.toString()
            it["is_bg"] = isBg.toString()
            // Unlike the fields above, architecture and memory read cost are read each time a map
            // is built.
            it["is_64bit"] = ArchUtils.is64Bit().toString()
            it["cost_get_memory"] = MemoryUtils.getMemoryInfoCost.toString()
        }
    }
}
