package sg.bigo.apm.hprof.extensions

import com.carrotsearch.hppc.IntScatterSet

fun IntScatterSet.toIntArray(): IntArray {
    val result = IntArray(b())
    // withIndex numbers elements from 0 in iteration order, so the result is packed densely.
    for ((index, value) in this.withIndex()) {
        result[index] = value.b
    }
    return result
}

fun IntScatterSet.addAll(collection: Collection<Int>) {
    for (element in collection) {
        c(element)
    }
}

fun IntScatterSet.addAll(collection: IntArray) {
    for (element in collection) {
        c(element)
    }
}
