package sg.bigo.apm.plugins.trace.matrix

/**
 * Slow-method reports sent so far: in total and per stack key. Stored as JSON by ReportStrategy.
 */
class DailyReportData {
    var dailyCount: Int = 0
    var stackCounts: MutableMap<String, Int> = HashMap()
}
