package sg.bigo.apm.hprof.extensions

import shark.HeapGraph
import shark.HprofRecord
import shark.PrimitiveType
import shark.ValueHolder
import shark.k
import shark.m

val ValueHolder.isNonNullReference: Boolean
    get() = this is ValueHolder.i && !a()

/** 获取一个基本类型的数组的字节数。 */
fun HprofRecord.HeapDumpRecord.ObjectRecord.PrimitiveArraySkipContentRecord.readByteSize(): Int {
    // The when covers every PrimitiveType, so a new type fails to compile here. Example: b = 10
    // with INT gives 10 * 4 = 40.
    return when (c) {
        PrimitiveType.BOOLEAN -> b * PrimitiveType.BOOLEAN.byteSize
        PrimitiveType.CHAR -> b * PrimitiveType.CHAR.byteSize
        PrimitiveType.FLOAT -> b * PrimitiveType.FLOAT.byteSize
        PrimitiveType.DOUBLE -> b * PrimitiveType.DOUBLE.byteSize
        PrimitiveType.BYTE -> b * PrimitiveType.BYTE.byteSize
        PrimitiveType.SHORT -> b * PrimitiveType.SHORT.byteSize
        PrimitiveType.INT -> b * PrimitiveType.INT.byteSize
        PrimitiveType.LONG -> b * PrimitiveType.LONG.byteSize
    }
}

/**
 * A null or empty path gives "". Otherwise objects are comma-separated, each followed by the
 * field, static field or array index leading to the next.
 */
fun HeapGraph.getReferencePath(path: LongArray?): String =
    if (path != null && path.isNotEmpty()) {
        buildString {
            // Stops before the last id, which is appended after the loop with no trailing comma.
            for (i in 0 until path.lastIndex) {
                val obj = b(path[i])
                // An id that does not resolve is dropped entirely, comma included.
                if (obj != null) {
                    append(obj)
                    val target = b(path[i + 1])
                    // If the next id does not resolve, no link is written, only the separator.
                    if (target == null) {
                        append(",")
                        continue
                    }
                    when (obj) {
                        is m.c -> obj.n().firstOrNull { it.c.d() == target.b() }
                        is m.b -> obj.p().firstOrNull { it.c.d() == target.b() }
                        is m.d -> obj.k().d.let { "(${obj.k().d.indexOf(target.b())}:${it.size})" }
                        else -> null
                    }?.also {
                        when(obj) {
                            is m.c -> append("(${(it as k).b})")
                            is m.b -> append("(static ${(it as k).b})")
                            is m.d -> append(it)
                        }
                    }
                    append(",")
                }
            }
            val lastObj = b(path.last())
            if (lastObj != null) {
                append(lastObj)
                when (lastObj) {
                    is m.b -> append("(${lastObj.b()})")
                }
            }
        }
    } else ""
