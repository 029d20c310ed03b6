package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.base.MapSerializable

/**
 * Device memory in KB: total, still available, and whether the system considers itself low on
 * memory.
 */
class DeviceMemoryInfo(
    val totalSize: Int,
    val availableSize: Int,
    val lowMemory: Boolean
) : MapSerializable {

    override fun toMap(): MutableMap<String, String> {
        return mutableMapOf<String, String>().also {
            it["device_total_mem"] = totalSize.toString()
            it["device_avail_mem"] = availableSize.toString()
            it["device_low_mem"] = lowMemory.toString()
        }
    }
}
