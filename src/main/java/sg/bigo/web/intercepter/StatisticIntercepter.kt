/*
 * Adds the statistics script to a page's own HTML document. Only GET requests qualify whose URL,
 * ignoring the query string, equals the page URL and whose MIME type is text/html. A response
 * already intercepted from cache or overwall is injected directly; otherwise the document is first
 * downloaded over TUNNEL_HTTP. Non-GET requests and a null download yield null, while requests
 * that don't match get back the response passed in.
 */
package sg.bigo.web.intercepter

import android.webkit.WebResourceResponse
import sg.bigo.web.agency.HtmlInjector
import sg.bigo.web.agency.WebTunnel
import sg.bigo.web.ajax.stat.WebRequestStat
import sg.bigo.web.utils.Logger
import sg.bigo.web.utils.ReplaceUtil
import sg.bigo.web.utils.ResponseChecker

class StatisticIntercepter() {

  val tag = "StatisticIntercepter"

  private val htmlInjecter = HtmlInjector(STATISTIC_SCRIPT)

  fun getResponse(
      response: WebResourceResponse?, resUrl: String, pageUrl: String,
      method: String, headers: Map<String, String>
  ): WebResourceResponse? {
    return doStatisticInject(response, resUrl, pageUrl, method, headers)
  }

  private fun doStatisticInject(response: WebResourceResponse?, resUrl: String, pageUrl: String,
      method: String, headers: Map<String, String>): WebResourceResponse? {
    var rsp = response
    // A non-GET request returns null even when a response was passed in, discarding it.
    if ("GET" != method) {
      return null
    }
    if (isSameUrl(resUrl, pageUrl)) {
      if (isResPageHtml(resUrl, headers)) {
        if (rsp != null) {
          // 使用拦截到的数据注入
          Logger.info(tag, "$resUrl get webRes form cache or overwall then inject...")
          rsp = injectStatistic(rsp, resUrl)
        } else {
          // 使用tunnel = 10 重新下载资源，进行注入
          Logger.info(tag, "$resUrl will download resource with http then inject...")
          // A fresh WebRequestStat is passed only to satisfy the call; this method never reports
          // it.
          val result = WebTunnel.TunnelFetcher.resDownload(TUNNEL_HTTP, resUrl, method, headers, WebRequestStat())
          if (result == null) {
            return null
          }
          // When the download isn't a success, rsp stays null, so the caller gets null.
          if (ResponseChecker.isSuccess(result)) {
            rsp = injectStatistic(
                with(WebTunnel.TunnelFetcher) { result.toWebResourceResponse(resUrl, result.headers) }, resUrl)
          }
        }
      }
    }
    return rsp
  }

  fun injectStatistic(res: WebResourceResponse?, url: String): WebResourceResponse? {
    return htmlInjecter.injectIntoResponse(url, res, true)
  }

  private fun isResPageHtml(resUrl: String, headers: Map<String, String>): Boolean {
    // URLs containing js.html are excluded even when their MIME type is text/html.
    return "text/html" == ReplaceUtil.getMime(resUrl, headers)
        && !resUrl.contains("js.html", false)
  }

  private fun isSameUrl(resUrl: String, pageUrl: String): Boolean {
    return getUrlStandard(resUrl) == getUrlStandard(pageUrl)
  }

  /**
   * Cuts at the first '?': for example a.com/p?x=1 becomes a.com/p, and a URL without '?' is
   * returned unchanged, fragment included.
   */
  fun getUrlStandard(url: String): String {
    var urlRes = url
    try {
      val end = url.indexOf("?")
      urlRes = url.substring(0, if (end == -1) url.length else end)
    } catch (e: Exception) {
      Logger.error(tag, e.toString())
    }
    return urlRes
  }


}
