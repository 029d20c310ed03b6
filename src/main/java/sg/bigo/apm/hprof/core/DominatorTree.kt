/*
 * Builds an immediate-dominator table indexed by object id from DominatorTreeComputer's
 * sequence-numbered result, then walks that table upward to list the dominator chain from the root
 * down to a given object.
 */
package sg.bigo.apm.hprof.core

class DominatorTree(
    graph: SimpleHeapGraph
) {

    val immediateDominators: IntArray

    init {
        val (dominatorSeqToObjectId, idom) = DominatorTreeComputer(graph).compute()
        immediateDominators = IntArray(graph.objectCount())
        idom.forEachIndexed { index, dominator ->
            immediateDominators[dominatorSeqToObjectId[index]] = dominatorSeqToObjectId[dominator]
        }
    }

    fun findPath(_id: Int): List<Int> {
        // Ids up to 1, and objects whose table entry is still 0, get an empty path.
        if (_id <= 1 || immediateDominators[_id] == 0) {
            return emptyList()
        }
        val path = ArrayList<Int>()
        var current = _id
        while (immediateDominators[current] != current) {
            path.add(current)
            current = immediateDominators[current]
        }
        path.add(current)
        path.reverse()
        return path
    }
}
