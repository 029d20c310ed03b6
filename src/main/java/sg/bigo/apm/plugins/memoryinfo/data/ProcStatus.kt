/*
 * Thread count with optional virtual memory figures, which default to absent.
 */
package sg.bigo.apm.plugins.memoryinfo.data

internal class ProcStatus(
    val threads: Int,
    val virtualMemoryInfo: VirtualMemoryInfo? = null
)
