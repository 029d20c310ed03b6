/*
 * Records activity simple names as they are created, in a 100-slot ring buffer, and separately
 * keeps names of activities not yet destroyed. mark() returns the slot of the newest entry; a
 * later getPages(mark) returns only the pages created after that mark, oldest first, while
 * getAllPages returns the whole buffer.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import android.app.Activity
import sg.bigo.apm.common.ActivityTracker
import sg.bigo.apm.common.AppUtils

object PageTrace {

    private const val LIMIT = 100

    private val pages = arrayOfNulls<String>(LIMIT)
    /**
     * Slot for the next write; the newest entry sits just before it, wrapping to the last slot.
     */
    private var index = 0
    // page names of created, not yet destroyed activities keyed by Activity hashCode; oldest dropped beyond LIMIT
    private val alivePages = LinkedHashMap<Int, String>()

    fun init() {
        AppUtils.registerLifecycleCallbacks(object : ActivityTracker() {
            override fun onCreated(activity: Activity?) {
                if (activity == null) return
                val className = activity::class.java.simpleName
                pages[index] = className
                if (index == pages.lastIndex) {
                    index = 0
                } else {
                    index++
                }
                synchronized(alivePages) {
                    alivePages[activity.hashCode()] = className
                    // LinkedHashMap iterates in insertion order, so the first entry removed is the
                    // oldest still-alive page.
                    if (alivePages.size > LIMIT) {
                        alivePages.iterator().let { iterator ->
                            if (iterator.hasNext()) {
                                iterator.next()
                                iterator.remove()
                            }
                        }
                    }
                }
            }

            override fun onDestroyed(activity: Activity?) {
                if (activity == null) return
                synchronized(alivePages) {
                    alivePages.remove(activity.hashCode())
                }
            }
        })
    }

    fun mark() = currentIndex()

    private fun currentIndex() = if (index == 0) pages.lastIndex else index - 1

    fun getAllPages(): List<String> = getPages(-1)

    /**
     * Walks backwards from the newest slot, first down to slot 0 and then from the end down to
     * index, stopping at an empty slot or at the mark slot, which is excluded. For example, after
     * A, B, C, mark() is 2; once D and E are created, getPages(2) collects E, D and returns [D,
     * E]. A mark of -1 never matches any slot.
     */
    fun getPages(mark: Int): List<String> {
        if (mark >= pages.size) return emptyList()

        val pageList = ArrayList<String>()
        try {
            val currentIdx = index
            val lastIdx = if (currentIdx == 0) pages.lastIndex else currentIdx - 1
            for (index in lastIdx downTo 0) {
                val page = pages[index]
                if (page != null) {
                    if (index == mark) return pageList
                    pageList.add(page)
                } else {
                    return pageList
                }
            }

            if (currentIdx == 0) return pageList
            for (index in pages.lastIndex downTo currentIdx) {
                val page = pages[index]
                if (page != null) {
                    if (index == mark) return pageList
                    pageList.add(page)
                } else {
                    return pageList
                }
            }

            return pageList
        } finally {
            // The returned list is this same object, so reversing it here hands callers the pages
            // in creation order.
            pageList.reverse()
        }
    }

    fun getAlivePages(): List<String> = synchronized(alivePages) {
        alivePages.map { it.value }
    }
}
