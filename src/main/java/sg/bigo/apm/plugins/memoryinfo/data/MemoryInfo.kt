package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.base.MapSerializable

/**
 * One sample of the process's memory, sizes in KB: Java heap used/free/max, native heap
 * size/allocated/free, open fds, Java threads, all threads of the process, and the virtual,
 * per-process (PSS) and device memory figures when they could be read.
 */
class MemoryInfo internal constructor(
    val javaHeapUsed: Int,
    val javaHeapFree: Int,
    val javaMaxMemory: Int,
    val nativeHeapSize: Int,
    val nativeHeapAllocated: Int,
    val nativeHeapFree: Int,
    val fdNum: Int,
    val threadNum: Int,
    val procThreadNum: Int,
    private val virtualMemoryInfo: VirtualMemoryInfo?,
    val debugMemoryInfo: DebugMemoryInfo?,
    val deviceMemoryInfo: DeviceMemoryInfo?
) : MapSerializable {

    override fun toMap(): MutableMap<String, String> {
        return mutableMapOf<String, String>().also {
            it["java_heap_used"] = javaHeapUsed.toString()
            it["java_heap_free"] = javaHeapFree.toString()
            it["java_max_memory"] = javaMaxMemory.toString()
            it["native_heap_size"] = nativeHeapSize.toString()
            it["native_heap_allocated"] = nativeHeapAllocated.toString()
            it["native_heap_free"] = nativeHeapFree.toString()
            it["fd_num"] = fdNum.toString()
            it["thread_num"] = threadNum.toString()
            it["proc_thread_num"] = procThreadNum.toString()
            virtualMemoryInfo?.let { vm -> it.putAll(vm.toMap()) }
            debugMemoryInfo?.let { debug -> it.putAll(debug.toMap()) }
            deviceMemoryInfo?.let { device -> it.putAll(device.toMap()) }
        }
    }
}
