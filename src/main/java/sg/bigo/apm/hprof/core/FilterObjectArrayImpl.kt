/*
 * Shortens object arrays longer than 512 elements to a prefix and records, for each array number,
 * the factor by which it was shrunk. filterInstance always returns false, and onFilterInstanceDone
 * does nothing. SimpleHprofDataTrimmer later replaces filteredObjectArrays with a copy keyed by
 * the renumbered nodes, which is why that field is mutable.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntIntScatterMap
import com.carrotsearch.hppc.LongIntScatterMap
import com.carrotsearch.hppc.LongObjectScatterMap
import shark.HprofRecord

class FilterObjectArrayImpl : FilterBucket {

    companion object {
        private const val ARRAY_FILTER_THRESHOLD = 512
    }

    var filteredObjectArrays: IntIntScatterMap = IntIntScatterMap()

    override fun getFilteredClassInstance(): Map<Int, Pair<Int, Int>> = emptyMap()

    override fun getFilteredObjectArray(): Map<Int, Int> =
        filteredObjectArrays.iterator().asSequence().associate { it.key to it.value }

    override fun filterInstance(classId: Long, instanceId: Long): Boolean = false

    override fun filterObjectArray(objectArrayId: Int, elements: IntArray, baseFactor: Int): IntArray {
        if (elements.size <= ARRAY_FILTER_THRESHOLD) {
            return elements
        }

        var newLen = elements.size
        var factor = baseFactor
        // Halve the length and double the factor until the length fits. For example, 2000 elements
        // with baseFactor 1 go to 1000 and then 500, so factor 4 is recorded and the first 500
        // elements are kept.
        while (newLen > ARRAY_FILTER_THRESHOLD) {
            newLen /= 2
            factor *= 2
        }
        filteredObjectArrays.put(objectArrayId, factor)
        return elements.copyOfRange(0, newLen)
    }

    override fun onFilterInstanceDone(
        classDumpRecords: LongObjectScatterMap<HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord>,
        objectIdToSeq: LongIntScatterMap
    ) {

    }
}
