package sg.bigo.apm.plugins.trace.matrix.core

/**
 * Registered with LooperMonitor to follow the main looper's dispatch and idle states.
 */
interface LooperStateChangedListener
