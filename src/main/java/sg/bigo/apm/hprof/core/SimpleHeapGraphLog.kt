/*
 * Declares only a private string constant visible within this file.
 */
package sg.bigo.apm.hprof.core

private const val TAG = "SimpleHeapGraph"
