/*
 * Bridges IntScatterSet with plain Int arrays and collections. toIntArray fills the array in the
 * hash set's iteration order, and addAll ignores duplicates just as set add does.
 */
package sg.bigo.apm.hprof.extensions

import com.carrotsearch.hppc.IntScatterSet

fun IntScatterSet.toIntArray(): IntArray {
    val result = IntArray(size())
    for ((index, value) in this.withIndex()) {
        result[index] = value.value
    }
    return result
}

fun IntScatterSet.addAll(collection: Collection<Int>) {
    for (element in collection) {
        add(element)
    }
}

fun IntScatterSet.addAll(collection: IntArray) {
    for (element in collection) {
        add(element)
    }
}
