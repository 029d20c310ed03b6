/*
 * Computes immediate dominators over DFS sequence numbers with the semidominator method, using a
 * linked ancestor forest and path compression. The constructor runs DepthFirstVisitor and sizes
 * the work arrays. compute() visits vertices from n down to 2 to settle semidominators and
 * provisional dominators. A second, upward pass then resolves the deferred ones. Vertices are
 * numbered 1..n with 1 as the root, and an ancestor of 0 means "none".
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntStack
import sg.bigo.apm.hprof.collection.IntArrayList
import sg.bigo.apm.hprof.HeapDumpTracker

internal class DominatorTreeComputer(
    graph: SimpleHeapGraph
) {

    private val n: Int
    private val arraySize: Int

    private val seqToObjectId: IntArray
    private val parent: IntArray
    private val predecessors: Array<IntArrayList>

    /**
     * Holds both list heads and next links: bucket[x] heads the list of vertices whose
     * semidominator is x, bucket[v] is v's successor in its list, and -1 ends a list.
     */
    private val bucket: IntArray
    private val ancestor: IntArray
    private val idom: IntArray
    private val sdom: IntArray
    private val label: IntArray

    init {
        val visitor = DepthFirstVisitor(graph)
        visitor.visit()
        val result = DepthFirstVisitor.Result(
            visitor.seqToObjectId.size,
            visitor.seqToObjectId,
            visitor.parent,
            visitor.predecessors
        )
        n = result.count - 1
        arraySize = result.count
        seqToObjectId = result.seqToObjectId
        parent = result.parent
        predecessors = result.predecessors
        bucket = IntArray(arraySize) { -1 }
        ancestor = IntArray(arraySize)
        idom = IntArray(arraySize)
        sdom = IntArray(arraySize) { it }
        label = IntArray(arraySize) { it }
    }

    fun compute(): Pair<IntArray, IntArray> {
        (n downTo 2).forEach { w ->
            predecessors[w].forEach { v ->
                val u = eval(v)
                if (sdom[w] > sdom[u]) {
                    sdom[w] = sdom[u]
                }
            }
            // Reusing bucket[w] as a next link is harmless because w's own bucket was already
            // drained during its children's steps.
            addToBucket(w, sdom[w])
            link(parent[w], w)
            iterateBucket(parent[w]) { v ->
                val u = eval(v)
                // Equal semidominators make sdom[v] the immediate dominator of v. Otherwise u is
                // stored and resolved in the second pass.
                if (sdom[v] == sdom[u]) {
                    idom[v] = sdom[u]
                } else {
                    idom[v] = u
                }
            }
            removeFromBucket(parent[w])
        }
        (2..n).forEach { w ->
            if (idom[w] != sdom[w]) {
                // Here idom[w] holds a smaller vertex u. Increasing order means idom[u] is already
                // final, so copying it completes w.
                idom[w] = idom[idom[w]]
            }
        }
        // Dominator of root is itself
        idom[1] = 1
        HeapDumpTracker.trace("dominator_tree_compute")
        return seqToObjectId to idom
    }

    private fun eval(v: Int): Int {
        // root node/forest
        if (ancestor[v] == 0) {
            return v
        }
        compress(v)
        return label[v]
    }

    private fun compress(node: Int) {
        val stack = IntStack()
        var tmp = node
        // Uses an IntStack, so a long ancestor chain adds no call depth. Nodes pop top-down, so
        // each ancestor's label is final before its child reads it.
        while (ancestor[ancestor[tmp]] != 0) {
            stack.push(tmp)
            tmp = ancestor[tmp]
        }
        while (!stack.isEmpty()) {
            val n = stack.pop()
            if (sdom[label[ancestor[n]]] < sdom[label[n]]) {
                label[n] = label[ancestor[n]]
            }
            ancestor[n] = ancestor[ancestor[n]]
        }
    }

    private fun addToBucket(w: Int, sdom: Int) {
        bucket[w] = bucket[sdom]
        bucket[sdom] = w
    }

    private inline fun iterateBucket(node: Int, block: (Int) -> Unit) {
        var v = bucket[node]
        while (v != -1) {
            block(v)
            v = bucket[v]
        }
    }

    private fun removeFromBucket(node: Int) {
        bucket[node] = -1
    }

    private fun link(v: Int, w: Int) {
        ancestor[w] = v
    }
}
