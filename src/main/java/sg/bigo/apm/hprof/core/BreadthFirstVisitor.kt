/*
 * Finds a path from a root to each node in a target set by breadth-first search, removing targets
 * as they are reached. getPath runs the inherited visit and returns the map from target to path.
 * The parent array, the queue and the target set are shared state changed by the search, and a
 * parent entry of 0 marks a node as not yet reached.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntArrayDeque
import com.carrotsearch.hppc.IntObjectScatterMap
import com.carrotsearch.hppc.IntScatterSet

class BreadthFirstVisitor(
    graph: SimpleHeapGraph,
    private val nodes: IntScatterSet
) : Visitor(graph) {
    private val paths = IntObjectScatterMap<IntArray>()
    private val parent = IntArray(graph.nodeCount())
    private val queue = IntArrayDeque(graph.nodeCount())

    fun getPath(): IntObjectScatterMap<IntArray> {
        visit()
        return paths
    }

    override fun doVisit(root: Int) {
        graph.successors(root).forEach {
            parent[it] = root
            queue.addLast(it)
        }
        while (!nodes.isEmpty() && !queue.isEmpty()) {
            val node = queue.removeFirst()
            // Direct successors of the root have the root as parent, so this check skips them;
            // they are matched only by the root branch below, which gives a path through another
            // node.
            if (parent[node] != root && nodes.remove(node)) {
                paths.put(node, buildPath(node).toIntArray())
                if (nodes.isEmpty()) {
                    break
                }
            }
            graph.successors(node).forEach { edge ->
                when (parent[edge]) {
                    0 -> {
                        parent[edge] = node
                        queue.addLast(edge)
                    }
                    root -> {
                        if (nodes.remove(edge)) {
                            paths.put(edge, buildPath(node).apply { add(edge) }.toIntArray())
                            if (nodes.isEmpty()) {
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows parent links until an entry of 0 and then reverses the list; for example
     * parent[7]=3, parent[3]=1 and parent[1]=0 give [1, 3, 7].
     */
    private fun buildPath(node: Int): MutableList<Int> {
        var successor = node
        val predecessors = mutableListOf(node)
        while (parent[successor] != 0) {
            successor = parent[successor]
            predecessors.add(successor)
        }
        predecessors.reverse()
        return predecessors
    }
}
