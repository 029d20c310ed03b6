/*
 * Holds two separate sets of integer codes: out-of-memory kinds and critical-memory kinds.
 */
package sg.bigo.apm.plugins.memoryinfo

object Constants {

    const val OOM_TYPE_DEFAULT = 0
    const val OOM_TYPE_JNI_ENV = 1
    const val OOM_TYPE_PTHREAD = 2


    /**
     * Critical codes start at 1; 0 is unused.
     */
    const val MEM_CRITICAL_FD = 1
    const val MEM_CRITICAL_JAVA = 2
    const val MEM_CRITICAL_OOM = 3
    const val MEM_CRITICAL_THREAD = 4

}
