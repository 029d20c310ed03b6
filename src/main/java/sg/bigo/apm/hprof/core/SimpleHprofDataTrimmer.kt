/*
 * Compacts a heap graph to the nodes reachable from its roots and renumbers them in depth-first
 * discovery order. An iterative walk assigns new numbers from 2 upward and fills dfsN (new number
 * to old) and idToDfs (old number to new). Those two maps then rebuild successors, ids, roots,
 * sizes and types, and they re-key the filter bucket's maps to the new numbering. Nodes that are
 * never reached, and edges pointing to them, are dropped.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntIntScatterMap
import com.carrotsearch.hppc.IntStack
import com.carrotsearch.hppc.IntObjectScatterMap
import com.carrotsearch.hppc.ObjectStack
import sg.bigo.apm.hprof.HprofConstants

object SimpleHprofDataTrimmer {

    @JvmStatic
    fun trim(ori: SimpleHprofData, filterBucket: FilterBucket): SimpleHprofData {
        val roots = ori.roots
        val successors = ori.successors
        val types = ori.types
        val ids = ori.ids
        val sizes = ori.sizes
        // visited is indexed by old node number and dfsN by new number, so both rely on those
        // numbers being below sizes.size.
        val visited = IntArray(sizes.size)
        val dfsN = IntArray(sizes.size)
        // The two stacks stand in for recursion: each frame is a successor array plus a cursor to
        // its next element, and the walk starts with the roots array at cursor 0.
        val stack = ObjectStack<IntArray>()
        val counterStack = IntStack()
        val idToDfs = IntIntScatterMap()

        stack.push(roots)
        counterStack.push(0)
        // Numbers 0 and 1 are reserved, so the first node found gets 2. For example, with roots
        // [5] and the successors of 5 being [7, 3], node 5 becomes 2, 7 becomes 3, and 3 becomes 4
        // if nothing new lies under 7.
        var currSeq = 1
        do {
            val nodes = stack.peek()
            val index = counterStack.peek()
            if (index >= nodes.size) {
                stack.discard()
                counterStack.pop()
                continue
            }
            val node = nodes[index]
            // The cursor advances before descending, so the next sibling is examined when the walk
            // returns to this frame.
            counterStack.discard()
            counterStack.push(index + 1)
            if (visited[node] == 0) {
                currSeq ++
                dfsN[currSeq] = node
                idToDfs.put(node, currSeq)
                visited[node] = 1
                stack.push(successors[node])
                counterStack.push(0)
            }
        } while (!stack.isEmpty())

        val seqSucs = arrayOfNulls<IntArray>(currSeq + 1)
        for (id in 0..currSeq) {
            seqSucs[id] = if (id <= 1) {
                HprofConstants.EMPTY_INT_ARRAY
            } else {
                val oldId = dfsN[id]
                val oldSuc = successors[oldId]
                oldSuc.asSequence()
                    .map { id ->
                        idToDfs.getOrDefault(id, 0)    // It's fine to use 0 as null.
                    }
                    .filter { dfs -> dfs != 0 }
                    .toList().toIntArray()
            }
        }
        // The cast holds because the loop above fills every slot from 0 to currSeq.
        val trimmedSuccs = seqSucs as Array<IntArray>

        val trimmedIds = IntArray(ids.size) { k ->
            idToDfs.get(ids[k])
        }

        val trimmedRoots = IntArray(roots.size) { k ->
            idToDfs.get(roots[k])
        }

        // The bucket's maps are keyed by old node numbers, so each one is rebuilt with keys taken
        // from idToDfs and then swapped in for the original.
        when (filterBucket) {
            is FilterObjectArrayImpl -> {
                val newFilteredObjArray = IntIntScatterMap(filterBucket.filteredObjectArrays.size())
                filterBucket.filteredObjectArrays.forEach {
                    val filteredOldNumber = it.key
                    val num = it.value
                    val filteredNewNumber = idToDfs.get(filteredOldNumber)
                    newFilteredObjArray.put(filteredNewNumber, num)
                }
                filterBucket.filteredObjectArrays = newFilteredObjArray
            }
            is FilterBucketImpl -> {
                val newFilteredClzInstance = IntObjectScatterMap<FilterBucketImpl.FilteredInstance>(filterBucket.filteredClassInstances.size())
                filterBucket.filteredClassInstances.forEach {
                    val filteredOldNumber = it.key
                    val filteredNewNumber = idToDfs.get(filteredOldNumber)
                    newFilteredClzInstance.put(filteredNewNumber, it.value)
                }
                filterBucket.filteredClassInstances = newFilteredClzInstance
                val newFilteredObjArray = IntIntScatterMap(filterBucket.filteredObjectArrays.size())
                filterBucket.filteredObjectArrays.forEach {
                    val filteredOldNumber = it.key
                    val num = it.value
                    val filteredNewNumber = idToDfs.get(filteredOldNumber)
                    newFilteredObjArray.put(filteredNewNumber, num)
                }
                filterBucket.filteredObjectArrays = newFilteredObjArray
            }
        }

        // Slots 0 and 1 get placeholder sizes 0 and 1, since no node was given those numbers.
        val trimmedSizes = LongArray(currSeq + 1) { k ->
            if (k <= 1) {
                k.toLong()
            } else {
                sizes[dfsN[k]]
            }
        }

        val trimmedTypes = IntArray(currSeq + 1) { k ->
            if (k <= 1) {
                0
            } else {
                types[dfsN[k]]
            }
        }
        return SimpleHprofData(trimmedRoots, trimmedSuccs, trimmedTypes, trimmedIds, trimmedSizes)
    }

}
