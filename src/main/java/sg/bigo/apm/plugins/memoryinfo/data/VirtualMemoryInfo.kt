package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.base.MapSerializable

/**
 * Virtual memory usage of a process.
 * VmSize: the total out virtual memory size,
 * VmPeak: max virtual memory size,
 * VmRSS: reside memory or physical memory used by the process,
 * VmHWM: max VmRSS
 */
internal class VirtualMemoryInfo(
    private val vmSize: Int,
    private val vmPeak: Int,
    val vmRss: Int,
    private val vmHwm: Int
) : MapSerializable {

    /**
     * Returns a new map on each call. All four values become decimal strings, in whatever unit the
     * caller passed in.
     */
    override fun toMap(): MutableMap<String, String> {
        return mutableMapOf<String, String>().also {
            it["vm_size"] = vmSize.toString()
            it["vm_peak"] = vmPeak.toString()
            it["vm_rss"] = vmRss.toString()
            it["vm_hwm"] = vmHwm.toString()
        }
    }

}
