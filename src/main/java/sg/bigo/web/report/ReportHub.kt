/*
 * Page events come in through one synchronized method and update four maps keyed by url. A
 * UrlLoadingReport records when a url was requested and which view asked for it. A
 * PageStartedReport records the load start and its view. Finish and error reports take a url's
 * entries out and pass elapsed times to WebKitReporter. A DetachReport reports every started load
 * of that view as timed out and drops its pending requests.
 */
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
    /**
     * The views are kept next to the times so that a DetachReport can drop only the entries that
     * belong to the view that left. A url maps to one view, so a later event for the same url
     * overwrites the earlier one.
     */
    private val loadViews = HashMap<String, Any?>()
    private val startViews = HashMap<String, Any?>()

    @Synchronized
    fun report(report: PageReport) {
        // Every branch measures against this single timestamp.
        val now = SystemClock.elapsedRealtime()
        when (report) {
            is UrlLoadingReport -> {
                report.url?.let { loadUrlTimes[it] = now; loadViews[it] = report.view }
            }
            is PageStartedReport -> {
                val url = report.url ?: return
                startTimes[url] = now
                startViews[url] = report.view
                // If no UrlLoadingReport came first, the wait reads 0 because now minus now is 0.
                WebKitReporter.reportLoadStart(url, originalUrl(report, url), now - (loadUrlTimes[url] ?: now))
            }
            is PageFinishedReport -> {
                val url = report.url ?: return
                // A finish that has no recorded start is dropped without a report. A second finish
                // for the same url is one example.
                val start = startTimes.remove(url) ?: return
                startViews.remove(url)
                loadViews.remove(url)
                WebKitReporter.reportLoadFinish(url, originalUrl(report, url), now - start,
                    now - (loadUrlTimes.remove(url) ?: start))
            }
            is PageErrorReport -> {
                val url = report.failingUrl ?: return
                startViews.remove(url)
                loadViews.remove(url)
                // A failure that comes before any start reports a load time of 0. If the url was
                // requested at 1000 and failed at 1500, 500 ms is reported as the time since the
                // request.
                val start = startTimes.remove(url) ?: now
                WebKitReporter.reportLoadFail(url, originalUrl(report, url), report.errorCode, now - start,
                    now - (loadUrlTimes.remove(url) ?: start))
            }
            is DetachReport -> {
                val detached = report.view
                // Views are compared by identity, so a url started in another view stays pending.
                val timedOut = startTimes.filterKeys { startViews[it] === detached }
                if (timedOut.isNotEmpty()) {
                    WebKitReporter.reportLoadTimeouts(HashMap(timedOut))
                }
                // Keys are removed only after the report, so each timed-out url is reported once.
                startTimes.keys.removeAll(timedOut.keys)
                startViews.keys.removeAll(timedOut.keys)
                val detachedLoads = loadViews.filterValues { it === detached }.keys
                loadUrlTimes.keys.removeAll(detachedLoads)
                loadViews.keys.removeAll(detachedLoads)
            }
        }
    }

    /**
     * The view's originalUrl is used when the view has one. Otherwise the event's own url is used.
     */
    private fun originalUrl(report: PageReport, url: String): String = report.view?.originalUrl ?: url
}
