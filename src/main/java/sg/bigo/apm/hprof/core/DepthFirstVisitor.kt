/*
 * Numbers the nodes reachable from a root in depth-first preorder, starting at 1, and records each
 * node's tree parent and all of its predecessors by order. getDepthFirstResult runs the inherited
 * visit and packs the arrays into a Result. The arrays are trimmed to counter+1 entries, and slot
 * 0 is unused.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntStack
import com.carrotsearch.hppc.ObjectStack
import sg.bigo.apm.hprof.collection.IntArrayList
import sg.bigo.apm.hprof.HeapDumpTracker

/** 深度优先遍历，记录各节点的访问序号、父节点和前驱。 */
class DepthFirstVisitor(graph: SimpleHeapGraph) : Visitor(graph) {
    class Result(
        val count: Int,
        val seqToObjectId: IntArray,
        val parent: IntArray,
        val predecessors: Array<IntArrayList>
    )

    private var orderToId = IntArray(slotCount)
    private var parent = IntArray(slotCount)
    private var predecessors = Array(slotCount) { IntArrayList(1) }

    fun getDepthFirstResult(): Result {
        visit()
        return Result(orderToId.size, orderToId, parent, predecessors)
    }

    override fun doVisit(root: Int) {
        val order = IntArray(slotCount)
        parent[root] = root
        orderToId[1] = root
        order[root] = 1
        // Three parallel stacks replace recursion: one holds successor arrays, one holds the next
        // index into each array, and one holds the order of the node that owns each array.
        val s = ObjectStack<IntArray>()
        val count = IntStack()
        val parentOrder = IntStack()
        s.push(graph.successors(root))
        count.push(0)
        parentOrder.push(1)
        var counter = 1
        while (!s.isEmpty()) {
            val nexts = s.peek()!!
            var i = count.peek()
            if (i < nexts.size) {
                val next = nexts[i]
                val p = parentOrder.peek()
                count.replaceTop(++i)
                val nextOrder = order[next]
                // A node that already has a number only gains a predecessor. For example, a root
                // with successors [5, 9], where 5 has successor [9], numbers 5 as 2 and 9 as 3;
                // the root's edge to 9 then makes predecessors[3] = [2, 1].
                if (nextOrder != 0) {
                    predecessors[nextOrder].add(p)
                    continue
                }
                orderToId[++counter] = next
                order[next] = counter
                // parent and predecessors are indexed by order and hold orders, not object ids.
                parent[counter] = p
                predecessors[counter].add(p)
                s.push(graph.successors(next))
                count.push(0)
                parentOrder.push(counter)
            } else {
                s.discard()
                count.pop()
                parentOrder.pop()
            }
        }
        HeapDumpTracker.mark("depth_first_visitor")
        orderToId = orderToId.copyOf(counter + 1)
        parent = parent.copyOf(counter + 1)
        predecessors = predecessors.copyOf(counter + 1) as Array<IntArrayList>
        // 收缩每个前驱列表的容量到实际大小。
        for (list in predecessors) {
            list.trim()
        }
    }
}
