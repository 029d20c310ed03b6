/*
 * Holds one slow-method report as mutable properties, titled "SlowMethod" when treated as a
 * monitor event, and flattens those properties into an ordered string map for reporting.
 */
package sg.bigo.apm.plugins.trace.matrix

import sg.bigo.apm.base.MapSerializable
import sg.bigo.apm.base.MonitorEvent

class SlowMethodStat : MonitorEvent(), MapSerializable {

    override fun getTitle(): String {
        return "SlowMethod"
    }

    /**
     * All properties start empty, zero or false, so toMap yields every one of its keys even when a
     * field was never set.
     */
    var stackKey: String = ""
    var stackCost: Long = 0
    var cpuUsage: String = ""
    var scene: String = ""
    var primaryStack: String = ""
    var traceStack: String = ""
    var stackSize: Int = 0
    var stackFilterCount: Int = 0
    var stackFallbackSize: Int = 0
    var isForeground: Boolean = false
    var frameTime: Long = 0

    override fun toString(): String {
        return "SlowMethodStat(stackKey='$stackKey', stackCost=$stackCost, cpuUsage='$cpuUsage', scene='$scene', primaryStack='$primaryStack', traceStack='$traceStack', stackSize=$stackSize, stackFilterCount=$stackFilterCount, stackFallbackSize=$stackFallbackSize, isForeground=$isForeground)"
    }

    override fun toMap(): MutableMap<String, String> {
        // A LinkedHashMap keeps insertion order, so entries come out with tag first and foreground
        // last.
        val map = linkedMapOf<String, String>()
        map["tag"] = "Trace_EvilMethod"
        map["cpu_usage"] = cpuUsage
        map["scene"] = scene
        // Numeric and boolean fields become plain decimal or true/false text; for example, a
        // stackCost of 1200 gives "1200".
        map["stack_cost"] = stackCost.toString()
        map["stack_key"] = stackKey
        map["primary_stack"] = primaryStack
        map["trace_stack"] = traceStack
        map["stack_size"] = stackSize.toString()
        map["stack_filter_count"] = stackFilterCount.toString()
        map["stack_fallback_size"] = stackFallbackSize.toString()
        map["foreground"] = isForeground.toString()
        return map
    }
}
