package sg.bigo.apm.plugins.trace.matrix

/**
 * Same text as getName() in MethodTracePlugin.
 */
private const val TAG = "MethodTracePlugin"
