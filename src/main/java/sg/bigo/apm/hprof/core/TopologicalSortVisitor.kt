/*
 * Produces a post-order of the nodes reachable from node 1 using an explicit stack. A node is
 * expanded the first time it reaches the top of the stack and recorded the first time it is popped
 * after that. visited and seen guard those two steps, so duplicate stack entries are skipped. The
 * start node itself is recorded only if some successor leads back to it.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntScatterSet
import com.carrotsearch.hppc.IntStack

class TopologicalSortVisitor private constructor(
    graph: SimpleHeapGraph
) : Visitor(graph) {

    private var index: Int = 0
    /**
     * The array is sized for every node in the graph and then truncated to the count actually
     * recorded.
     */
    private var topologicalOrder: IntArray = IntArray(graph.size())

    private val stack: IntStack = IntStack()
    private val seen = IntScatterSet()
    private val visited = IntScatterSet()

    private fun getPreOrder(): IntArray {
        visit()
        return topologicalOrder
    }

    override fun doVisit(root: Int) {
        for (i in this.graph.successors(root)) {
            stack.push(i)
        }
        while (!stack.isEmpty()) {
            val top = stack.peek()
            if (visited.add(top)) {
                // 栈顶节点首次访问，将全部后继入栈，等同于递归
                for (succ in this.graph.successors(top)) {
                    stack.push(succ)
                }
                continue
            }
            stack.pop()
            if (seen.add(top)) {
                // 后继已全部处理完毕，该节点首次出栈时加入拓扑排序数组
                topologicalOrder[index++] = top
            }
        }

        // The result keeps the recorded nodes in finishing order.
        topologicalOrder = topologicalOrder.copyOf(index)
    }


}
