/*
 * Decides during a heap scan which class instances and object-array elements to drop, and keeps
 * counts so the dropped share can be reported. filterInstance counts instances per class object
 * id. onFilterInstanceDone must run after the scan to rekey the dropped-class records by sequence
 * number and attach instance sizes; getFilteredClassInstance reads only that rekeyed map. Object
 * arrays are truncated separately, and a scale factor is recorded per array.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntIntScatterMap
import com.carrotsearch.hppc.IntObjectScatterMap
import com.carrotsearch.hppc.LongIntScatterMap
import com.carrotsearch.hppc.LongObjectScatterMap
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord

class FilterBucketImpl : FilterBucket {

    private val rawFilteredClassInstances = LongObjectScatterMap<FilteredInstance>()
    /**
     * Running instance counts for classes still at or below INSTANCE_FILTER_THRESHOLD.
     */
    private val classInstances = LongIntScatterMap()
    var filteredObjectArrays = IntIntScatterMap()
    var filteredClassInstances = IntObjectScatterMap<FilteredInstance>()

    override fun filterInstance(classId: Long, instanceId: Long): Boolean {
        val filteredInstance = rawFilteredClassInstances.get(classId)
        if (filteredInstance != null) {
            if (filteredInstance.count > INSTANCE_FILTER_MAX_THRESHOLD) {
                // 达到 200K 宽容最大阈值, 直接过滤
                filteredInstance.count++
                return true
            }
            // One instance is kept, uncounted, after every eighth drop. With count 1 at instance
            // 8193, instances 8194–8200 are dropped and 8201 is kept.
            if (filteredInstance.shouldSample) {
                filteredInstance.shouldSample = false
                return false
            }
            filteredInstance.count++
            // 在 8,16,24..命中
            if (filteredInstance.count and 0x7 == 0) {
                filteredInstance.shouldSample = true
            }
            return true
        }
        val entryIndex = classInstances.indexOf(classId)
        if (entryIndex < 0) {
            // 第一次访问此对象
            classInstances.put(classId, 1)
            return false
        }
        val instanceCount = classInstances.indexGet(entryIndex) + 1
        if (instanceCount > INSTANCE_FILTER_THRESHOLD) {
            classInstances.remove(classId)
            // Instance 数量超过阈值,记录并过滤
            val fresh = FilteredInstance(0, instanceCount - INSTANCE_FILTER_THRESHOLD, false)
            rawFilteredClassInstances.put(classId, fresh)
            return true
        }
        classInstances.indexReplace(entryIndex, instanceCount)
        return false
    }

    override fun onFilterInstanceDone(
        classDumpRecords: LongObjectScatterMap<ClassDumpRecord>,
        objectIdToSeq: LongIntScatterMap
    ) {
        classInstances.clear()
        for (cursor in rawFilteredClassInstances) {
            val objectId = cursor.key
            val filteredInstance = cursor.value
            val classDumpRecord = classDumpRecords.get(objectId)
            // A class with no dump record gets shallowSize 0, so its size estimate below is 0.
            filteredInstance.shallowSize = classDumpRecord?.instanceSize ?: 0
            filteredClassInstances.put(objectIdToSeq.get(objectId), cursor.value)
        }
        rawFilteredClassInstances.clear()
    }

    override fun getFilteredClassInstance(): Map<Int, Pair<Int, Int>> {
        return filteredClassInstances.asSequence()
            .associate { it.key to (it.value.count to (it.value.count * it.value.shallowSize)) }
    }

    override fun filterObjectArray(
        objectArrayId: Int,
        elements: IntArray,
        baseFactor: Int
    ): IntArray {
        if (elements.size <= ARRAY_FILTER_THRESHOLD) {
            return elements
        }
        var len = elements.size
        var factor = baseFactor
        // Halving drops any remainder. For 2000 elements with base 1, the length goes 1000 then
        // 500, keeping 500 with factor 4, so the kept length times factor roughly matches the
        // original.
        while (len > ARRAY_FILTER_THRESHOLD) {
            val half = len / 2
            len = half
            factor *= 2
        }
        filteredObjectArrays.put(objectArrayId, factor)
        return elements.copyOfRange(0, len)
    }

    override fun getFilteredObjectArray(): Map<Int, Int> {
        return filteredObjectArrays.asSequence().associate { it.key to it.value }
    }

    /**
     * shouldSample marks that the next instance of the class is kept.
     */
    class FilteredInstance(
        var shallowSize: Int,
        var count: Int,
        var shouldSample: Boolean = false
    )

    companion object {
        private const val INSTANCE_FILTER_THRESHOLD = 8192
        private const val INSTANCE_FILTER_MAX_THRESHOLD = 204800
        private const val ARRAY_FILTER_THRESHOLD = 512
    }
}
