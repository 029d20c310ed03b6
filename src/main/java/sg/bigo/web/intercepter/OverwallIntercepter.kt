/*
 * Refetches a WebView resource through the HTTP tunnel and returns it with the overwall script
 * injected, or returns null so the WebView loads the resource itself. Each call fills a fresh
 * WebRequestStat as the request progresses and reports it once on whichever exit path is taken.
 * POST, OPTIONS and multimedia requests are skipped, and client-error, server-error and redirect
 * responses also yield null.
 */
package sg.bigo.web.intercepter

import android.webkit.WebResourceResponse
import android.webkit.WebView
import java.net.MalformedURLException
import sg.bigo.web.WebViewSDK
import sg.bigo.web.agency.HtmlInjector
import sg.bigo.web.agency.WebTunnel
import sg.bigo.web.ajax.stat.WebRequestStat
import sg.bigo.web.report.WebKitReporter
import sg.bigo.web.utils.Logger
import sg.bigo.web.utils.ReplaceUtil
import sg.bigo.web.utils.ResponseChecker

class OverwallIntercepter {

  val tag = "OverwallIntercepter"

  val htmlInjecter = HtmlInjector(OVERWALL_SCRIPT)

  @Throws(MalformedURLException::class)
  fun getResponse(
      webView: WebView,
      resUrl: String,
      pageUrl: String,
      method: String,
      headers: Map<String, String>
  ): WebResourceResponse? {
    return overwallIntercept(webView, resUrl, pageUrl, method, headers)
  }

  @Throws(MalformedURLException::class)
  private fun overwallIntercept(
      webView: WebView,
      resUrl: String,
      pageUrl: String,
      method: String,
      headers: Map<String, String>
  ): WebResourceResponse? {
    val webRequestStat = WebRequestStat()
    webRequestStat.pageUrl = pageUrl
    webRequestStat.resUrl = resUrl
    webRequestStat.setMethod(method)
    // POST and OPTIONS requests and multimedia URLs are never refetched; they are reported with
    // errorType 1 and returned as null.
    if ("POST" == method
        || "OPTIONS" == method
        || ReplaceUtil.isMultiMediaType(resUrl)) {
      webRequestStat.errorType = 1
      WebKitReporter.reportDetail(webRequestStat.buildReportData())
      return null
    }

    WebViewSDK.INSTANC.getDownloadFilter()
    webRequestStat.tunnel = TUNNEL_HTTP
    val nervRes = WebTunnel.TunnelFetcher.resDownload(
        TUNNEL_HTTP, resUrl, method, headers, webRequestStat)

    // A null download still gets reported, and returning null lets the WebView fall back to its
    // own loading.
    if (nervRes == null) {
      Logger.info(tag, "Get Empty response")
      WebKitReporter.reportDetail(webRequestStat.buildReportData())
      return null
    }
    // The status code is stored before the checks so the error and redirect reports carry it too.
    webRequestStat.setStatusCode(nervRes.statusCode.toString())
    if (ResponseChecker.isClientError(nervRes) || ResponseChecker.isServerError(nervRes)) {
      Logger.info(tag, "Detect req accept err, status_code is:" + webRequestStat.statusCode)
      WebKitReporter.reportDetail(webRequestStat.buildReportData())
      return null
    }
    // The redirect target is resolved from the response headers against resUrl and loaded as a new
    // navigation; if none resolves, nothing is loaded, and the original request returns null
    // either way.
    if (ResponseChecker.isRedirect(nervRes)) {
      Logger.info(tag, "Detect page need redirect~, status_code is:" + webRequestStat.statusCode)
      val location = ResponseChecker.getRedirectUrl(nervRes.headers, resUrl)
      if (location != null) {
        Logger.info(tag, "Req will redirect to url: $location")
        webView.loadUrl(location)
      }
      WebKitReporter.reportDetail(webRequestStat.buildReportData())
      return null
    }
    WebKitReporter.reportDetail(webRequestStat.buildReportData())
    // Only successful, non-redirect responses reach here; the tunnel result is converted to a
    // WebResourceResponse and passed through the injector.
    return htmlInjecter.injectIntoResponse(resUrl,
        with(WebTunnel.TunnelFetcher) { nervRes.toWebResourceResponse(resUrl, nervRes.headers) }, false)
  }

}
