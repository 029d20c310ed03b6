package sg.bigo.web.report

import android.os.SystemClock
import java.util.HashMap

/**
 * Turns page events into WebKitReporter load reports: it remembers when each url was asked for
 * and when its load started, so finish and fail reports carry the load time and the time since
 * the load was requested. Times are elapsedRealtime.
 */
object ReportHub {

    private val loadUrlTimes = HashMap<String, Long>()
    private val startTimes = HashMap<String, Long>()

    @Synchronized
    fun report(report: PageReport) {
        val now = SystemClock.elapsedRealtime()
        when (report) {
            is UrlLoadingReport -> {
                report.url?.let { loadUrlTimes[it] = now }
            }
            is PageStartedReport -> {
                val url = report.url ?: return
                startTimes[url] = now
                WebKitReporter.reportLoadStart(url, originalUrl(report, url), now - (loadUrlTimes[url] ?: now))
            }
            is PageFinishedReport -> {
                val url = report.url ?: return
                val start = startTimes.remove(url) ?: return
                WebKitReporter.reportLoadFinish(url, originalUrl(report, url), now - start,
                    now - (loadUrlTimes.remove(url) ?: start))
            }
            is PageErrorReport -> {
                val url = report.failingUrl ?: return
                val start = startTimes.remove(url) ?: now
                WebKitReporter.reportLoadFail(url, originalUrl(report, url), report.errorCode, now - start,
                    now - (loadUrlTimes.remove(url) ?: start))
            }
            is DetachReport -> {
                if (startTimes.isNotEmpty()) {
                    WebKitReporter.reportLoadTimeouts(HashMap(startTimes))
                }
                startTimes.clear()
                loadUrlTimes.clear()
            }
        }
    }

    private fun originalUrl(report: PageReport, url: String): String = report.view?.originalUrl ?: url
}
