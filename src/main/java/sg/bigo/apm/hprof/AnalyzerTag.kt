/*
 * Holds a log tag string that only code in this file can use.
 */
package sg.bigo.apm.hprof

private const val TAG = "HeapAnalyzerImpl"
