/*
 * Helpers for memory diagnostics: reading files line by line, locating an OutOfMemoryError in a
 * cause chain and classifying it, and grouping threads by their names with digits masked to derive
 * a summary tag.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import sg.bigo.common.AppContext

inline fun File.forEachLine(block: (String) -> Unit) {
    // The reader is closed by use even when block throws.
    BufferedReader(InputStreamReader(FileInputStream(this), Charsets.UTF_8), 8192).use { reader ->
        reader.lineSequence().forEach(block)
    }
}

/**
 * Walks the cause chain and checks at most 28 throwables, so a cyclic or very deep chain cannot
 * loop forever.
 */
fun Throwable.findOOM(): OutOfMemoryError? {
    var tmp: Throwable? = this
    var count = 0
    while (tmp != null) {
        if (tmp is OutOfMemoryError) {
            return tmp
        }
        tmp = tmp.cause
        if (++count > 27) {
            break
        }
    }
    return null
}

fun OutOfMemoryError.getOOMType(): Int = when {
    // The pthread_create check runs first, so a message matching both texts yields 1.
    message?.contains("pthread_create") ?: false -> 1 // PTHREAD_OOM
    message?.contains("allocate JNI Env") ?: false -> 2 // JNI_OOM
    else -> 0
}

/**
 * Digit runs become "**", so "pool-3-thread-12" and "pool-7-thread-1" share one group. Groups with
 * a count above threshold are kept, largest first, and any failure yields an empty list.
 */
internal fun groupByThreadsAndFilter(threads: Array<Thread>, threshold: Int = 0): List<Pair<String, Int>> = kotlin.runCatching {
    val numRegex = "\\d+".toRegex()
    threads.asSequence().map { numRegex.replace(it.name, "**") }
        .groupBy { it }.map { it.key to it.value.size }
        .filter { it.second > threshold }
        .sortedByDescending { it.second }
}.getOrElse {
    if (!AppContext.isRelease()) it.printStackTrace()
    emptyList()
}

/**
 * Returns the first non-generic name in the sorted groups; a generic pattern wins only if it comes
 * earlier with at least 40 threads. For example, [("Thread-**", 30), ("worker-**", 10)] gives
 * "worker-**".
 */
internal fun generateThreadsTag(groups: List<Pair<String, Int>>): String {
    if (groups.isEmpty()) return ""

    groups.forEach { item ->
        val (tag, count) = item
        when (tag) {
            "Thread-**", "pool-**-thread-**" -> {
                // generic thread names only count from 40 threads on
                if (count >= 40) {
                    return tag
                }
            }
            else -> {
                return tag
            }
        }
    }
    // Reached only when every group is generic and below 40, so the largest group is used.
    return groups[0].first
}
