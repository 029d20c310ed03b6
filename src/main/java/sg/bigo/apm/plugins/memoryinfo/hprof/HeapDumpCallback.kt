/*
 * Declares callbacks for a start, a failure carrying an integer reason, and a success carrying a
 * time.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

interface HeapDumpCallback {
    fun onStart()
    fun onFailed(reason: Int)
    fun onSuccess(time: Long)
}
