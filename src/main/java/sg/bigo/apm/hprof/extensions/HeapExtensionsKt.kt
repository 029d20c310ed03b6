/*
 * Adds helpers for the shark heap model that test values, size primitive array records and turn a
 * chain of object ids into a readable reference path string.
 */
package sg.bigo.apm.hprof.extensions

import shark.HeapField
import shark.HeapGraph
import shark.HeapObject
import shark.HprofRecord
import shark.PrimitiveType
import shark.ValueHolder

val ValueHolder.isNonNullReference: Boolean
    get() = this is ValueHolder.ReferenceHolder && !isNull

/** 获取一个基本类型的数组的字节数。 */
fun HprofRecord.HeapDumpRecord.ObjectRecord.PrimitiveArraySkipContentRecord.readByteSize(): Int {
    // Multiplies the element count by the per-type width, so 10 CHAR elements give 20 bytes.
    return when (type) {
        PrimitiveType.BOOLEAN -> size * PrimitiveType.BOOLEAN.byteSize
        PrimitiveType.CHAR -> size * PrimitiveType.CHAR.byteSize
        PrimitiveType.FLOAT -> size * PrimitiveType.FLOAT.byteSize
        PrimitiveType.DOUBLE -> size * PrimitiveType.DOUBLE.byteSize
        PrimitiveType.BYTE -> size * PrimitiveType.BYTE.byteSize
        PrimitiveType.SHORT -> size * PrimitiveType.SHORT.byteSize
        PrimitiveType.INT -> size * PrimitiveType.INT.byteSize
        PrimitiveType.LONG -> size * PrimitiveType.LONG.byteSize
    }
}

/**
 * A null or empty path gives an empty string. Each entry is written as the object, then the label
 * of its link to the next entry, then a comma.
 */
fun HeapGraph.getReferencePath(path: LongArray?): String =
    if (path != null && path.isNotEmpty()) {
        buildString {
            for (i in 0 until path.lastIndex) {
                val obj = findObjectByIdOrNull(path[i])
                // An id that resolves to no object is dropped without a separator. An unresolved
                // next id still gets a comma but no label.
                if (obj != null) {
                    append(obj)
                    val target = findObjectByIdOrNull(path[i + 1])
                    if (target == null) {
                        append(",")
                        continue
                    }
                    // The label is the first instance or static field that holds the next id. For
                    // arrays it is (index:length), where index is -1 if the id is not found, for
                    // example (3:10).
                    when (obj) {
                        is HeapObject.HeapInstance -> obj.readFields().firstOrNull { it.value.asObjectId == target.objectId }
                        is HeapObject.HeapClass -> obj.readStaticFields().firstOrNull { it.value.asObjectId == target.objectId }
                        is HeapObject.HeapObjectArray -> obj.readRecord().elementIds.let { "(${obj.readRecord().elementIds.indexOf(target.objectId)}:${it.size})" }
                        else -> null
                    }?.also {
                        when(obj) {
                            is HeapObject.HeapInstance -> append("(${(it as HeapField).name})")
                            is HeapObject.HeapClass -> append("(static ${(it as HeapField).name})")
                            is HeapObject.HeapObjectArray -> append(it)
                            else -> {}
                        }
                    }
                    append(",")
                }
            }
            val lastObj = findObjectByIdOrNull(path.last())
            if (lastObj != null) {
                append(lastObj)
                // Only a class at the end of the path gets its name appended in parentheses.
                when (lastObj) {
                    is HeapObject.HeapClass -> append("(${lastObj.name})")
                    else -> {}
                }
            }
        }
    } else ""
