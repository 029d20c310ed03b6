/*
 * Numeric kind codes for memory reports, and one id shared by every report.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import android.os.SystemClock

internal const val TYPE_CRITICAL_MEM = 1

internal const val TYPE_PAGE_MEM = 3

internal const val TYPE_TIMING_MEM = 2

val UNIQUE_ID = SystemClock.uptimeMillis().toString()
