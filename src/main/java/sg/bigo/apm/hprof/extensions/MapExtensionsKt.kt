/*
 * Returns the same map when it is already mutable, so writes reach the original; otherwise it
 * returns a copy.
 */
package sg.bigo.apm.hprof.extensions

internal fun <K,V> Map<K, V>.toMutable(): MutableMap<K, V> {
    if (this is MutableMap<K,V>) {
        return this
    } else {
        return this.toMutableMap()
    }
}
