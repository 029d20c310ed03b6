/*
 * Formats the current local date as an eight-digit year-month-day string.
 */
package sg.bigo.apm.plugins.trace.matrix

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private fun getDayString(): String {
    val fmt = SimpleDateFormat("yyyyMMdd", Locale.US)
    return fmt.format(Date())
}
