/*
 * Holds the memory-monitoring settings in a global object whose fields anyone can read but, except
 * HEAP_ANALYZE_DELAY, only Builder.config() can write. A caller fills a Builder, whose fields
 * start at the same defaults as the object, then calls config() to copy every value across in one
 * pass. Until config() runs, readers see the defaults.
 */
package sg.bigo.apm.plugins.memoryinfo.config

/**
 * Default free-storage threshold for heap dumps: twice the max heap (at least 2 GB)
 * when the max heap is 500 MB or more, otherwise 1 GB.
 */
private val DEFAULT_DUMP_HEAP_STORAGE_THRESHOLD by lazy {
    // The heap cap in bytes decides the threshold: a 512 MB cap gives max(2048 MB, 1024 MB) = 2048
    // MB, while a 1536 MB cap gives 3072 MB.
    val maxMemory = Runtime.getRuntime().maxMemory()
    if (maxMemory >= 500L * 1024 * 1024) {
        maxOf(2048L * 1024 * 1024, maxMemory * 2L)
    } else {
        1024L * 1024 * 1024
    }
}

object MemoryInfoConfig {

    var ENABLE = false
        private set

    var BACKGROUND_MEM_CHECK_INTERVAL = 300000L
        private set

    var DUMP_HEAP_INTERVAL = 1800000L
        private set

    var PAGE_MEM_CHECK_INTERVAL = 5000L
        private set

    var DUMP_HEAP_THRESHOLD = 0.85
        private set

    var FD_NUM_CRITICAL_THRESHOLD = 300
        private set

    var JAVA_THREAD_CRITICAL_THRESHOLD = 800
        private set

    var FOREGROUND_MEM_CHECK_INTERVAL = 300000L
        private set

    var DUMP_HEAP_ENABLED = false
        private set

    var JAVA_MEM_CRITICAL_THRESHOLD = 0.85
        private set

    /**
     * The lazy value is computed once, on first access, and is shared with the Builder default.
     */
    var DUMP_HEAP_STORAGE_THRESHOLD = DEFAULT_DUMP_HEAP_STORAGE_THRESHOLD
        private set

    var REPORT_INTERVAL = 3600000L
        private set

    var HEAP_ANALYZE_DELAY = 30000L

    class Builder {

        var enable = false

        var backgroundMemoryCheckInterval = 300000L

        var dumpHeapInterval = 1800000L

        var pageMemoryCheckInterval = 5000L

        var dumpHeapThreshold = 0.85

        var fdNumCritical = 300

        var javaThreadCritical = 800

        var foregroundMemoryCheckInterval = 300000L

        var dumpHeapEnabled = false

        var javaMemoryCritical = 0.85

        /**
         * Reads the same lazy value as the object field, so both defaults always agree.
         */
        var dumpHeapStorageThreshold = DEFAULT_DUMP_HEAP_STORAGE_THRESHOLD

        var reportIntervalMillis = 3600000L

        var heapAnalyzeDelay = 30000L

        /**
         * A later call overwrites every field, so values the new Builder leaves untouched fall
         * back to their defaults.
         */
        fun config() {
            ENABLE = enable
            BACKGROUND_MEM_CHECK_INTERVAL = backgroundMemoryCheckInterval
            DUMP_HEAP_INTERVAL = dumpHeapInterval
            PAGE_MEM_CHECK_INTERVAL = pageMemoryCheckInterval
            DUMP_HEAP_THRESHOLD = dumpHeapThreshold
            FD_NUM_CRITICAL_THRESHOLD = fdNumCritical
            JAVA_THREAD_CRITICAL_THRESHOLD = javaThreadCritical
            FOREGROUND_MEM_CHECK_INTERVAL = foregroundMemoryCheckInterval
            // heap dumps only run when the plugin itself is enabled
            DUMP_HEAP_ENABLED = enable && dumpHeapEnabled
            JAVA_MEM_CRITICAL_THRESHOLD = javaMemoryCritical
            DUMP_HEAP_STORAGE_THRESHOLD = dumpHeapStorageThreshold
            REPORT_INTERVAL = reportIntervalMillis
            HEAP_ANALYZE_DELAY = heapAnalyzeDelay
        }
    }
}
