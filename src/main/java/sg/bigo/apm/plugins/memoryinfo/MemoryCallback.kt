package sg.bigo.apm.plugins.memoryinfo

import sg.bigo.apm.plugins.memoryinfo.data.MemoryInfo
import sg.bigo.apm.plugins.memoryinfo.data.PageMemoryInfo

/**
 * Description: 内存相关评估指标
 */
interface MemoryCallback {

    /** 内存整体数据*/
    fun onTimingMemory(memoryInfo: MemoryInfo)

    /** fd or thread mem or java mem full 临界检测*/
    fun onCriticalMemory(type: Int, memoryInfo: MemoryInfo, oom: OutOfMemoryError? = null)

    /** 内存分页数据*/
    fun onPageMemory(info: PageMemoryInfo)
}
