package sg.bigo.web.report

import android.graphics.Bitmap
import android.webkit.WebView

/**
 * Page events of a bridge WebView, handed to ReportHub.
 */
sealed class PageReport(val view: WebView?)

/** The WebView was asked to load url (shouldOverrideUrlLoading). */
class UrlLoadingReport(view: WebView?, val url: String?) : PageReport(view)

class PageStartedReport(view: WebView?, val url: String?, val favicon: Bitmap?) : PageReport(view)

class PageFinishedReport(view: WebView?, val url: String?) : PageReport(view)

class PageErrorReport(view: WebView?, val errorCode: Int, val description: String?, val failingUrl: String?) :
    PageReport(view)

/** The WebView left its window; pages still loading count as timed out. */
class DetachReport(view: WebView?) : PageReport(view)
