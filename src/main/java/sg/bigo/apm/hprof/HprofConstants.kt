/*
 * Groups the shared constants for analysis: heap space names, fully qualified class names, a field
 * name and integer strategy codes.
 */
package sg.bigo.apm.hprof

object HprofConstants {
    const val HEAP_SPACE_IMAGE = "image"
    const val HEAP_SPACE_ZYGOTE = "zygote"
    const val CLASS_NAME_ACTIVITY = "android.app.Activity"
    const val CLASS_NAME_REFERENCE = "java.lang.ref.Reference"
    const val CLASS_NAME_KEYED_WEAK_REFERENCE = "leakcanary.KeyedWeakReference"
    const val FIELD_NAME_REFERENT = "referent"

    const val ANALYZE_STRATEGY_FILTER_NONE = 0
    const val ANALYZE_STRATEGY_FILTER_ALL = 1
    const val ANALYZE_STRATEGY_FILTER_OBJECT_ARRAY = 2
    const val ANALYZE_STRATEGY_COUNT = 3

    /**
     * This is a single zero-length IntArray instance, held as a val because arrays cannot be
     * const.
     */
    val EMPTY_INT_ARRAY = intArrayOf()
}
