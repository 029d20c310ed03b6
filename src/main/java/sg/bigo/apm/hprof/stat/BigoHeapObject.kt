/*
 * Describes one heap object by class name, instance-or-class flag, retained size and path to a GC
 * root, and can be serialized whole.
 */
package sg.bigo.apm.hprof.stat

import java.io.Serializable

class BigoHeapObject(
    val className: String,
    // true for instance, false for class
    val isInstance: Boolean,
    val retainedSize: Int,
    val pathToGcRoot: String,
    val gcRoot: String = "",
    /**
     * -1 stands for not calculated
     */
    val idomDepth: Int = -1
) : Serializable {
    /**
     * Lists all six fields, including the defaulted ones.
     */
    override fun toString(): String {
        return "BigoHeapObject(className='$className', isInstance=$isInstance, retainedSize=$retainedSize," +
            " pathToGcRoot='$pathToGcRoot', gcRoot='$gcRoot', idomDepth=$idomDepth)"
    }
}
