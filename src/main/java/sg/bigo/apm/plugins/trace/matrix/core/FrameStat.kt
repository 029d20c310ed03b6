package sg.bigo.apm.plugins.trace.matrix.core

/**
 * Timing of one frame: when it started, how long it took (wall clock), and how much of that the
 * main thread spent running (thread CPU time), all in milliseconds.
 */
class FrameStat(var startTime: Long, var costTime: Long, var threadCostTime: Long)
