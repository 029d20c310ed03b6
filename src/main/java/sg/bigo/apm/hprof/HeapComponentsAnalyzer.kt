/*
 * Reads an hprof heap dump into a compact index graph, estimates retained sizes from its dominator
 * tree, and turns the largest objects and the filter-selected objects into a HeapComponents
 * report. analyze picks a filter and builds the SimpleHeapGraph. buildComponents then computes
 * retained sizes, picks top instances and finds reference paths by breadth-first search, mapping
 * compact indices to object ids. The same Hprof is then rewound and indexed again with shark,
 * whose graph supplies class names, field names, inspector labels and GC root types.
 */
package sg.bigo.apm.hprof

import com.carrotsearch.hppc.IntScatterSet
import sg.bigo.apm.hprof.extensions.addAll
import sg.bigo.apm.hprof.core.BreadthFirstVisitor
import sg.bigo.apm.hprof.core.DominatorTree
import sg.bigo.apm.hprof.core.FilterBucket
import sg.bigo.apm.hprof.core.FilterBucketImpl
import sg.bigo.apm.hprof.core.FilterObjectArrayImpl
import sg.bigo.apm.hprof.core.SimpleHeapGraph
import sg.bigo.apm.hprof.core.SimpleHeapGraph2
import sg.bigo.apm.hprof.shark.BigoObjectInspectors
import sg.bigo.apm.hprof.stat.BigoHeapObject
import sg.bigo.apm.hprof.stat.FilteredHeapInstance
import sg.bigo.apm.hprof.stat.HeapComponents
import shark.AndroidObjectInspectors
import shark.HeapGraph
import shark.HeapObject.HeapClass
import shark.HeapObject.HeapInstance
import shark.HeapObject.HeapObjectArray
import shark.HeapObject.HeapPrimitiveArray
import shark.Hprof
import shark.HprofHeapGraph
import shark.ObjectInspectors
import shark.ObjectReporter
import java.io.File
import java.util.PriorityQueue
import kotlin.math.min

/**
 * 解析 hprof 文件，获取堆统计数据。
 */
class HeapComponentsAnalyzer : HeapAnalyzer {
    override fun analyze(hprofFile: File, strategy: Int): HeapComponents? {
        val hprof = Hprof.open(hprofFile)
        // Strategy 1 and 2 select specific filters; every other value falls back to FilterBucket.
        // use closes the Hprof when buildComponents returns or throws, so all shark indexing
        // inside it happens while the file is still open.
        hprof.use { file ->
            val filter = when (strategy) {
                1 -> FilterObjectArrayImpl()
                2 -> FilterBucketImpl()
                else -> FilterBucket()
            }
            val heapGraph: SimpleHeapGraph = SimpleHeapGraph2(file, filter)
            return buildComponents(file, heapGraph)
        }
    }

    /**
     * Work is done on compact int indices of heapGraph until the id mapping steps. After that,
     * everything is keyed by hprof object id so that it can be looked up in the shark graph.
     */
    private fun buildComponents(
        hprof: Hprof,
        heapGraph: SimpleHeapGraph
    ): HeapComponents {
        // 计算支配树
        val dominatorTree = DominatorTree(heapGraph)
        // retainedAll is indexed by the same compact index as heapGraph, so filteredObjects can
        // read it directly by index.
        val retainedAll = computeRetainedSizes(heapGraph, dominatorTree)

        // Top Instances
        val topInstances = topInstances(dominatorTree, retainedAll)
        val filteredIndices = heapGraph.getFilteredIndices()

        // 查找 Top 实例与过滤出的实例的引用路径
        val targets = IntScatterSet()
        targets.addAll(topInstances.map { it.first })
        targets.addAll(filteredIndices)
        // One breadth-first pass searches for all targets together. The set union means an object
        // that is both a top instance and filtered is a single target.
        val paths = BreadthFirstVisitor(heapGraph, targets).getPath()

        val filteredClasses = heapGraph.getFilteredClasses().toList()
        filteredClasses.sortedWith(compareByDescending { it.second.second })

        // Each top instance keeps its dominator-tree path, which is separate from the
        // breadth-first reference path stored in objectPaths.
        val topObjects = topInstances.map { (index, retainedSize, path) ->
            Triple(heapGraph.getObjectId(index), retainedSize, path.map { heapGraph.getObjectId(it) })
        }
        val filteredObjects = filteredIndices.map { heapGraph.getObjectId(it) to retainedAll[it] }
        val objectPaths = paths.map { cursor ->
            heapGraph.getObjectId(cursor.key) to cursor.value.map { heapGraph.getObjectId(it) }.toLongArray()
        }.toMap()
        val classObjects = filteredClasses.map { heapGraph.getObjectId(it.first) to it.second }

        // SimpleHeapGraph2 has already read from this file, so the reader is rewound to its start
        // position before shark indexes the same Hprof.
        hprof.moveReaderTo(hprof.reader.startPosition)
        val sharkGraph = HprofHeapGraph.indexHprof(hprof)
        StepTracker.mark("shark_graph")

        // 跳过路径上第二个对象为 PathClassLoader 的实例
        val leakObjects = topObjects.filter { (_, _, path) ->
            val holderId = path.getOrNull(1) ?: return@filter true
            // If the holder is missing or is not an instance, the result is null, which does not
            // equal the class name, so the entry is kept. Only a confirmed PathClassLoader
            // instance at position 1 drops an entry, and paths shorter than two are always kept.
            sharkGraph.findObjectByIdOrNull(holderId)?.asInstance?.instanceClassName != "dalvik.system.PathClassLoader"
        }

        // 收集路径上的全部对象，交给 inspector 打标签
        val reportIds = LinkedHashSet<Long>()
        // Only objects on breadth-first paths are inspected, so a top instance without such a path
        // contributes nothing. LinkedHashSet drops ids shared between paths while keeping
        // first-seen order.
        leakObjects.mapNotNull { objectPaths[it.first] }.forEach { reportIds.addAll(it.asIterable()) }
        filteredObjects.mapNotNull { objectPaths[it.first] }.forEach { reportIds.addAll(it.asIterable()) }
        // Objects that got no label from any inspector are dropped, so labels holds only non-empty
        // sets. The map is made mutable so that GC root labels can be merged in afterwards.
        val labels = inspectHeapObjects(reportIds, sharkGraph).asSequence()
            .map { it.key to it.value.labels }
            .filter { it.second.isNotEmpty() }
            .toMap()
            .toMutableMap()
        appendGcRootInfo(
            labels,
            sharkGraph,
            leakObjects.asSequence().map { it.first },
            filteredObjects.asSequence().map { it.first }
        )

        // idomDepth is the length of the dominator path, while the path text is built from the
        // breadth-first reference path.
        val topHeapObjects = leakObjects.mapNotNull { (objectId, retainedSize, path) ->
            createHeapObject(sharkGraph, objectId, retainedSize, objectPaths[objectId], path.size)
        }
        // Entries with zero retained size are discarded, and the rest are ordered largest first.
        val filteredHeapObjects = filteredObjects.asSequence()
            .mapNotNull { (objectId, retainedSize) ->
                createHeapObject(sharkGraph, objectId, retainedSize, objectPaths[objectId])
            }
            .filter { it.retainedSize > 0 }
            .sortedWith(compareByDescending { it.retainedSize })
            .toList()
        // Classes not found in the shark graph, or whose id is not a class, are skipped.
        val filteredInstances = classObjects.mapNotNull { (classId, stats) ->
            sharkGraph.findObjectByIdOrNull(classId)?.asClass?.let {
                FilteredHeapInstance(it.name, stats.first, stats.second)
            }
        }.sortedWith(compareByDescending { it.size })
        return HeapComponents(topHeapObjects, filteredHeapObjects, filteredInstances, labels)
    }

    /**
     * Each object's self size is added to itself and to every dominator above it, stopping before
     * the node that is its own dominator. The sum over a dominator subtree then approximates
     * retained size. Example: for the chain 7→4→2 with dominators[2]==2, object 7's self size goes
     * to 7 and 4 but not to 2.
     */
    private fun computeRetainedSizes(
        graph: SimpleHeapGraph,
        dominatorTree: DominatorTree
    ): IntArray {
        // 对象支配树上的一条链上节点失去父节点的可到达性后意味着到其后代对象失去了可到达性。
        val dominatedIndices = dominatorTree.dominators
        var i = 0
        val estimatedRetainedSizes = IntArray(graph.size()) { 0 }
        for (dominator in dominatedIndices) {
            val objectIndex = i++
            if (objectIndex <= 1 || dominator == 0) {
                continue
            }

            val selfSize = graph.getSelfSize(objectIndex)
            // 未到根节点向上回溯聚合数据
            var j = objectIndex
            while (dominatedIndices[j] != j) {
                // 近似估算的 Retained Size
                estimatedRetainedSizes[j] += selfSize
                j = dominatedIndices[j]
            }
        }

        // 重复计数大于 1 的对象，把多出的部分累加到自身及其支配链上
        val extraSizes = LinkedHashMap<Int, Int>()
        val addExtraSize = { index: Int, size: Int ->
            extraSizes[index] = (extraSizes[index] ?: 0) + size
        }
        val repeatCounts = graph.getRepeatCounts()
        // For an object with a repeat count, its retained size minus its own self size is
        // multiplied by count - 1 and added to it. Going up the chain, that amount is also
        // multiplied by each ancestor's repeat count (1 if absent) and added there. Example:
        // retained 100, self 20 and count 3 give 80 × 2 = 160 on the object; a parent with count 2
        // gets 320, and a grandparent with no count also gets 320.
        for ((index, count) in repeatCounts) {
            val extra = estimatedRetainedSizes[index] - graph.getSelfSize(index)
            if (count > 1 && extra > 0) {
                var size = extra * (count - 1)
                addExtraSize(index, size)
                var parent = dominatedIndices[index]
                while (dominatedIndices[parent] != parent) {
                    size *= repeatCounts[parent] ?: 1
                    addExtraSize(parent, size)
                    parent = dominatedIndices[parent]
                }
            }
        }
        // Extras are collected first and applied only here. This way every extra is computed from
        // the first-pass estimates, not from values already raised by other repeats.
        for ((index, size) in extraSizes) {
            estimatedRetainedSizes[index] += size
        }
        // Index 1 is reported with zero retained size, whatever was accumulated into it.
        estimatedRetainedSizes[1] = 0
        return estimatedRetainedSizes
    }

    // 通过 Retained Size 进行排序取topN
    private fun topInstances(
        dominatorTree: DominatorTree,
        retainedSizes: IntArray,
        topN: Int = 20
    ): List<Triple<Int, Int, List<Int>>> {
        val limit = topN
        val heapDataRetainedSizes = retainedSizes

        // retained size 不小于 1MB 的实例总是保留，其余只保留最大的 topN 个
        val queue = PriorityQueue<Pair<Int, Int>>(limit) { a, b ->
            a.second.compareTo(b.second)
        }
        // The queue is a min-heap on retained size, seeded with the first topN indices. Later
        // indices of at least 1024 × 1024 always join, so the queue can grow past topN. Smaller
        // ones enter only by evicting the current minimum, and only if they are larger than it.
        // Example: with topN 20, a 2 MB object is always added, while a 500 KB object must beat
        // the smallest entry.
        val n = Math.min(limit, heapDataRetainedSizes.size)
        for (i in 0 until n) {
            val size = heapDataRetainedSizes[i]
            queue.add(Pair(i, size))
        }
        for (i in limit until heapDataRetainedSizes.size) {
            val size = heapDataRetainedSizes[i]
            if (size >= 1024 * 1024) {
                queue.add(Pair(i, size))
                continue
            }
            // With the default topN of 20, the seeding loop has filled the queue before this loop
            // runs, so peek has an entry.
            val smallest = queue.peek()!!
            if (size > smallest.second) {
                queue.poll()
                queue.add(Pair(i, size))
            }
        }
        // The list is ordered by dominator structure rather than raw size, and only then cut to
        // AnalyzerConfig.topInstanceLimit, so that order decides which entries survive.
        var result = sortTopInstances(queue.toList(), dominatorTree, heapDataRetainedSizes)
        if (result.size > AnalyzerConfig.topInstanceLimit) {
            result = result.subList(0, AnalyzerConfig.topInstanceLimit)
        }
        return result
    }

    // 根据支配树路径进行排序，路径方向是由根到实例的
    private fun sortTopInstances(
        topInstances: List<Pair<Int, Int>>,
        dominatorTree: DominatorTree,
        retainedSizes: IntArray
    ): List<Triple<Int, Int, List<Int>>> {
        // Each instance's dominator path is looked up once here rather than inside the comparator.
        val topInsPath = topInstances.associate { (index, _) ->
            index to dominatorTree.findPath(index)
        }
        // Instances with an empty path come first. Otherwise both paths are walked from the root
        // to the first differing position. If one path is a prefix of the other, the shorter one
        // (the ancestor) comes first; if they diverge, the branch with the larger retained size
        // comes first, with ties going to the smaller index. Example: [0,5,9] sorts before
        // [0,5,9,12]; for [0,5,9] and [0,7], nodes 5 and 7 are compared by retained size.
        return topInstances.asSequence().sortedWith { o1, o2 ->
            val p1 = topInsPath[o1.first] ?: emptyList()
            val p2 = topInsPath[o2.first] ?: emptyList()
            if (p1.isEmpty()) return@sortedWith -1
            if (p2.isEmpty()) return@sortedWith 1

            // The walk stops at the shorter path's last index, so when every compared position
            // matches, c1 equals c2 and the path length decides.
            val lastIndex = min(p1.lastIndex, p2.lastIndex)
            var i = 0
            if (lastIndex >= 0) {
                while (p1[i] == p2[i] && i != lastIndex) {
                    i += 1
                }
            }

            val c1 = p1[i]
            val c2 = p2[i]
            if (c1 == c2) {
                return@sortedWith p1.size - p2.size
            }
            val r1 = retainedSizes[c1]
            val r2 = retainedSizes[c2]
            if (r1 == r2) {
                return@sortedWith c1 - c2
            } else {
                return@sortedWith r2 - r1
            }
        }.map { (index, size) ->
            Triple(index, size, topInsPath[index] ?: emptyList())
        }.toList()
    }

    /**
     * Every inspector from shark's ObjectInspectors and AndroidObjectInspectors and from
     * BigoObjectInspectors runs on every object found; ids missing from the graph are skipped.
     * Labels accumulate in each ObjectReporter, and the result is keyed by object id.
     */
    private fun inspectHeapObjects(oids: Set<Long>, sharkGraph: HeapGraph): Map<Long, ObjectReporter> {
        val objs = oids.asSequence()
            .mapNotNull { sharkGraph.findObjectByIdOrNull(it) }
            .map { ObjectReporter(it) }
            .toList()
        val inspectors = ObjectInspectors.values().toList() +
                AndroidObjectInspectors.values().toList() +
                BigoObjectInspectors.values().toList()
        inspectors.forEach { inspector ->
            objs.forEach { obj ->
                // 单个 inspector 出错时忽略，继续检查其余对象
                try {
                    inspector.inspect(obj)
                } catch (e: Throwable) { }
            }
        }
        return objs.associateBy { it.heapObject.objectId }
    }

    /**
     * Returns null when objectId is not in the graph. rootClassName is the class name of the first
     * path entry that exists, or empty text if none does. Filtered objects keep the default
     * idomDepth of -1.
     */
    private fun createHeapObject(
        graph: HeapGraph,
        objectId: Long,
        retainedSize: Int,
        path: LongArray?,
        idomDepth: Int = -1
    ): BigoHeapObject? {
        val obj = graph.findObjectByIdOrNull(objectId) ?: return null

        // 路径上第一个存在的对象的类名
        val rootClassName = path?.firstOrNull { graph.objectExists(it) }?.let { rootId ->
            when (val root = graph.findObjectById(rootId)) {
                is HeapInstance -> root.instanceClassName
                is HeapClass -> root.name
                is HeapObjectArray -> root.arrayClassName
                is HeapPrimitiveArray -> root.arrayClassName
            }
        } ?: ""

        // 路径描述：对象之间附上引用的字段名或数组下标
        var pathText = ""
        // pathText stays empty when there is no path.
        if (path != null && path.isNotEmpty()) {
            pathText = buildString {
                for (i in 0 until path.lastIndex) {
                    // A missing object is skipped with no separator. When the next object is
                    // missing, only a comma follows the current one.
                    val current = graph.findObjectByIdOrNull(path[i]) ?: continue
                    append(current)
                    val next = graph.findObjectByIdOrNull(path[i + 1])
                    if (next == null) {
                        append(",")
                    } else {
                        // The reference to the next object is named by the first instance field or
                        // static field that holds its id. For object arrays it is named
                        // "index:length", where index is -1 if the id is not an element. Primitive
                        // arrays get no reference label.
                        when (current) {
                            is HeapInstance -> {
                                val field = current.readFields().firstOrNull {
                                    it.value.asObjectId == next.objectId
                                }
                                if (field != null) {
                                    append("(" + field.name + ")")
                                }
                            }
                            is HeapClass -> {
                                val field = current.readStaticFields().firstOrNull {
                                    it.value.asObjectId == next.objectId
                                }
                                if (field != null) {
                                    append("(static " + field.name + ")")
                                }
                            }
                            is HeapObjectArray -> {
                                val elementIds = current.readRecord().elementIds
                                append("(" + current.readRecord().elementIds.indexOf(next.objectId) + ":" + elementIds.size + ")")
                            }
                            else -> Unit
                        }
                        append(",")
                    }
                }
                // The last object gets no trailing comma, and a class additionally gets its object
                // id.
                val last = graph.findObjectByIdOrNull(path.last())
                if (last != null) {
                    append(last)
                    if (last is HeapClass) {
                        append("(" + last.objectId + ")")
                    }
                }
            }
        }

        // Only classes get false as the second argument; instances and both array kinds get true.
        return when (obj) {
            is HeapClass -> BigoHeapObject(obj.name, false, retainedSize, pathText, rootClassName, idomDepth)
            is HeapInstance -> BigoHeapObject(obj.instanceClassName, true, retainedSize, pathText, rootClassName, idomDepth)
            is HeapObjectArray -> BigoHeapObject(obj.arrayClassName, true, retainedSize, pathText, rootClassName, idomDepth)
            is HeapPrimitiveArray -> BigoHeapObject(obj.arrayClassName, true, retainedSize, pathText, rootClassName, idomDepth)
        }
    }

    /**
     * 为 labels 添加 gcRoot 类型信息
     */
    private fun appendGcRootInfo(
        labels: MutableMap<Long, LinkedHashSet<String>>,
        sharkGraph: HeapGraph,
        vararg seqs: Sequence<Long>
    ) {
        // Ids from all sequences are merged so that each GC root is checked once against a single
        // set. An empty set returns before any roots are scanned.
        val allIds = LinkedHashSet<Long>()
        seqs.forEach {
            allIds.addAll(it.asIterable())
        }
        if (allIds.isEmpty()) return
        // Each GC root whose id is a reported object gets a label naming the root's class. An
        // object with no inspector labels gets a new set, and repeated roots of the same type add
        // only one label.
        sharkGraph.gcRoots.asSequence().filter {
            allIds.contains(it.id)
        }.forEach { gcRoot ->
            labels.getOrPut(gcRoot.id) { LinkedHashSet() }
                .add("GcRoot type: ${gcRoot::class.java.name}")
        }
    }
}
