/*
 * Base for graph walks: subclasses supply doVisit, and visit always starts it at node 1.
 */
package sg.bigo.apm.hprof.core

abstract class Visitor(protected val graph: SimpleHeapGraph) {
    protected val size: Int = graph.size()

    protected abstract fun doVisit(root: Int)

    private fun successors(id: Int) = graph.successors(id)

    fun visit() = doVisit(root = 1)
}
