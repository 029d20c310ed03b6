/*
 * A growable list of primitive ints backed by an IntArray, where size counts the used prefix of
 * data and capacity is kept equal to data.size after each reallocation. The public methods are
 * add, trim and forEach. When the array is full, add grows it by about 1.5 times, trim shrinks it
 * to exactly size, and forEach visits elements in insertion order.
 */
package sg.bigo.apm.hprof.collection

import kotlin.math.max

/**
 * 用于减少 [Integer] 的使用，减少内存开销
 */
class IntArrayList(private var capacity: Int = 8) {

    private var size = 0

    private var data = IntArray(capacity)

    private operator fun get(index: Int): Int {
        if (index !in 0 until size) {
            throw IllegalArgumentException("out of bound ,index: $index, size: $size")
        }
        return data[index]
    }

    private operator fun set(index: Int, value: Int) {
        if (index !in 0 until size) {
            throw IllegalArgumentException("out of bound ,index: $index, size: $size")
        }
        data[index] = value
    }

    fun add(value: Int) {
        if (size + 1 > capacity) {
            // For example, a full capacity of 8 grows to max(9, 12) = 12. At capacity 1, 1.5
            // truncates to 1, so max(size + 1, …) guarantees growth to 2.
            val newCapacity = max(size + 1, (capacity * 1.5).toInt())
            val newData = IntArray(newCapacity)
            // 数组复制
            data.copyInto(newData, 0, 0, size)
            data = newData
            capacity = newData.size
        }

        data[size++] = value
    }

    private fun ensureCapacity(minCapacity: Int) {
        if (minCapacity > capacity) {
            val newCapacity = max(minCapacity, (capacity * 1.5).toInt())
            val newData = IntArray(newCapacity)
            // 数组复制
            data.copyInto(newData, 0, 0, size)
            data = newData
            capacity = newData.size
        }
    }

    private operator fun plusAssign(value: Int) {
        add(value)
    }

    private fun remove(value: Int) {
        var i = 0
        while (i < size) {
            if (data[i] == value) {
                removeAt(i)
                // Stepping back makes the loop recheck the element that was shifted into index i,
                // so adjacent duplicates are all removed.
                i--
            }
            i++
        }
    }

    private fun removeAt(index: Int) {
        if (index !in 0 until size) {
            throw IllegalArgumentException("out of bound ,index: $index, size: $size")
        }

        // 数组移动
        for (i in index + 1 until size) {
            data[i - 1] = data[i]
        }

        // Only size shrinks. The old last slot keeps its value, but it lies outside the used
        // range.
        size--
    }

    fun trim() {
        if (size < capacity) {
            // After a trim, capacity equals size, so the next add always reallocates. Trimming an
            // empty list leaves a zero-length array, which add can still grow through max(size +
            // 1, …).
            val newData = IntArray(size)
            data.copyInto(newData, 0, 0, size)
            data = newData
            capacity = newData.size
        }
    }

    private fun toArray(): IntArray = data

    fun forEach(block: (Int) -> Unit) {
        for (i in 0 until size) {
            block(data[i])
        }
    }

}
