/*
 * Overwrites the top value of an IntStack by discarding it and pushing the new value.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntStack

inline fun IntStack.replaceTop(value: Int) {
    discard()
    push(value)
}
