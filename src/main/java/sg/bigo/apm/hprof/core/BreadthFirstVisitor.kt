package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntArrayDeque
import com.carrotsearch.hppc.IntObjectScatterMap
import com.carrotsearch.hppc.IntScatterSet

class BreadthFirstVisitor(
    graph: SimpleHeapGraph,
    private val nodes: IntScatterSet
) : Visitor(graph) {
    private val paths = IntObjectScatterMap<IntArray>()
    /**
     * A parent of 0 marks a node as unvisited, so node 0 can never serve as a link in a path.
     */
    private val parent = IntArray(graph.nodeCount())
    private val queue = IntArrayDeque(graph.nodeCount())

    fun getPath(): IntObjectScatterMap<IntArray> {
        visit()
        return paths
    }

    override fun doVisit(root: Int) {
        graph.successors(root).forEach {
            parent[it] = root
            queue.d(it)
        }
        while (!nodes.c() && !queue.c()) {
            val node = queue.f()
            // Direct successors of root are skipped here; they are matched only through another
            // node, in the root branch below.
            if (parent[node] != root && nodes.d(node)) {
                paths.a(node, buildPath(node).toIntArray())
                if (nodes.c()) {
                    break
                }
            }
            graph.successors(node).forEach { edge ->
                when (parent[edge]) {
                    0 -> {
                        parent[edge] = node
                        queue.d(edge)
                    }
                    root -> {
                        if (nodes.d(edge)) {
                            paths.a(edge, buildPath(node).apply { add(edge) }.toIntArray())
                            if (nodes.c()) {
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows parent links until one is 0. Example: root 5 -> 7 -> 9 gives [5, 7, 9].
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
