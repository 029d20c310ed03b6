/*
 * Rate-limits slow-method reports with counters kept as JSON in private SharedPreferences. In TEST
 * mode every report passes. Otherwise the counters are loaded once, lazily, and a report passes
 * only when the total count is under dailyLimit and that stack's count is under stackLimit. Any
 * thrown error yields false.
 */
package sg.bigo.apm.plugins.trace.matrix

import android.content.Context
import com.google.gson.Gson
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.common.AppUtils

object ReportStrategy {

    private const val DAILY_REPORT_DATA_KEY = "daily_report_data"
    private const val PREF_NAME = "apm_trace_plugin"

    private val sharePreference =
        AppUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    private var dailyReportData: DailyReportData? = null
    fun shouldReport(stat: SlowMethodStat, config: MethodTraceConfig): Boolean {
        return try {
            if (APM.get().settings.mode == Mode.TEST) {
                true
            } else {
                if (dailyReportData == null) {
                    sharePreference.getString(DAILY_REPORT_DATA_KEY, null)?.let {
                        dailyReportData = gson.fromJson(it, DailyReportData::class.java)
                    }
                }
                if (dailyReportData == null) {
                    dailyReportData = DailyReportData()
                }
                // a stack that has not been reported yet passes regardless of the per-stack limit
                val result =
                    dailyReportData!!.dailyCount < config.dailyLimit && (dailyReportData!!.stackCounts[stat.stackKey]?.let { it < config.stackLimit } ?: true)
                if (result) {
                    dailyReportData!!.dailyCount++
                    dailyReportData!!.stackCounts[stat.stackKey] =
                        (dailyReportData!!.stackCounts[stat.stackKey] ?: 0) + 1
                    // Both counters are bumped before saving, and apply writes asynchronously.
                    sharePreference.edit()
                        .putString(DAILY_REPORT_DATA_KEY, gson.toJson(dailyReportData))
                        .apply()
                }
                result
            }
        } catch (e: Throwable) {
            false
        }
    }
}
