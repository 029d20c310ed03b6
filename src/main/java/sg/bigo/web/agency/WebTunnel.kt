/*
 * Decides, for each WebView resource request, whether the SDK serves the resource itself or
 * returns null so the WebView loads it normally. After a whitelist check, overwall mode downloads
 * the resource through the SDK download tunnel and reports a WebRequestStat. It falls back on
 * errors and redirects, and injects HTML into successful responses. Otherwise a cached response
 * may come from WebCache, and main-document HTML GETs get statistic injection from the cache or
 * from a fresh download. TunnelFetcher turns download results into WebResourceResponse objects for
 * both paths.
 */
package sg.bigo.web.agency

import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import sg.bigo.web.WebViewSDK
import sg.bigo.web.intercepter.OverwallIntercepter
import sg.bigo.web.intercepter.StatisticIntercepter
import sg.bigo.web.intercepter.WebcacheIntercepter
import sg.bigo.web.jsbridge.JSBridgeManager
import sg.bigo.web.ajax.stat.WebRequestStat
import sg.bigo.web.report.WebKitReporter
import sg.bigo.web.utils.Logger
import sg.bigo.web.utils.ReplaceUtil
import sg.bigo.web.utils.ResponseChecker
import sg.bigo.web.utils.UrlCheckUtil
import sg.bigo.web.webcache.core.WebCache

/**
 * Use this web tunnel fetch web resource ,
 */
class WebTunnel {

    companion object TunnelFetcher {

        private val TAG = "InterceptReqEngine"

        /**
         * Sends the request through the SDK download tunnel with the given headers, or an empty
         * map. Any Exception is logged and becomes null, so callers treat a failure as a missing
         * response.
         */
        fun resDownload(tunnelType: Int, resourceUrl: String, method: String?,
                        headers: Map<String, String>?, stat: WebRequestStat): HttpResult? {
            var result: HttpResult? = null
            try {
                result = WebViewSDK.INSTANC.downloadTunnel.download(resourceUrl, headers ?: HashMap<String, String>(), stat)
            } catch (e: Exception) {
                Logger.error(TAG, e.toString())
            }
            return result
        }

        /**
         * The MIME type comes from the url and the passed headers, while the charset comes from
         * the result's own headers. The input stream is wrapped unread, so the WebView consumes
         * it.
         */
        fun HttpResult.toWebResourceResponse(url: String, headers: Map<String, String>?): WebResourceResponse {
            val contentType = ReplaceUtil.getMime(url, headers)
            val encoding = ReplaceUtil.getCharsetFromHeaders(this.headers ?: HashMap())
            val response = WebResourceResponse(contentType, encoding, this.inputStream)
            if (Build.VERSION.SDK_INT >= 21) {
                // setResponseHeaders exists only from API 21, so older devices get a response
                // without headers.
                response.setResponseHeaders(headers)
            }
            return response
        }
    }

    private val overwallIntercepter = OverwallIntercepter()

    private val statisticIntercepter = StatisticIntercepter()

    private val webcacheIntercepter = WebcacheIntercepter()

    /**
     * this function is used for override shouldInterceptRequest in WebViewClient
     * @param resUrl web resource url
     * @return if null return , means it is not interest for this resource
     * return WebResourceResponse if not null, means deal by this sdk
     */
    fun handleResource(view: WebView, resUrl: String, pageUrl: String): WebResourceResponse? {
        // Treated as a GET with no headers.
        return handleResource(view, resUrl, pageUrl, METHOD_GET, HashMap())
    }

    fun handleResource(view: WebView, request: WebResourceRequest, pageUrl: String): WebResourceResponse? {
        return handleResource(view, request.url.toString(), pageUrl, request.method, request.requestHeaders)
    }

    fun handleResource(webView: WebView, resUrl: String, pageUrl: String, method: String, headers: Map<String, String>): WebResourceResponse? {
        var wr: WebResourceResponse? = null
        try {
            //是否拦截请求
            if (!JSBridgeManager.getInstance().isInWhitelist(resUrl)) {
                // Resources outside the JS bridge whitelist are never handled here.
                return null
            }

            // The rewritten url is used for fetching, MIME checks, stats and injection, while the
            // cache lookup below still uses the raw resUrl.
            val urlFetchStandard = UrlCheckUtil.replaceUrl(resUrl)

            if (WebViewSDK.INSTANC.isEnableOverwall()) {
                Logger.info(TAG, "Overwall open, just download and return")
                val stat = WebRequestStat()
                stat.pageUrl = pageUrl
                stat.resUrl = urlFetchStandard
                stat.setMethod(method)
                // POST and OPTIONS are left to the WebView and only reported, with result 1.
                if (method == METHOD_POST || method == METHOD_OPTIONS) {
                    stat.result = 1
                    WebKitReporter.reportDetail(stat.buildReportData())
                    return null
                }
                val mime = ReplaceUtil.getMime(urlFetchStandard, null)
                // Audio and video are also left to the WebView and reported with result 1.
                if (mime.contains("audio") || mime.contains("video")) {
                    stat.result = 1
                    WebKitReporter.reportDetail(stat.buildReportData())
                    return null
                }
                WebViewSDK.INSTANC.downloadFilter
                stat.tunnel = 10

                val result = TunnelFetcher.resDownload(10, urlFetchStandard, method, headers, stat)
                // A null result from resDownload is reported, and the WebView then loads the
                // resource itself.
                if (result == null) {
                    Logger.info(overwallIntercepter.tag, "Get Empty response")
                    WebKitReporter.reportDetail(stat.buildReportData())
                    return null
                }
                stat.setStatusCode(result.statusCode.toString())
                // On a 4xx or 5xx status the body stream is closed before falling back, so it is
                // not left open.
                if (ResponseChecker.isServerError(result) || ResponseChecker.isClientError(result)) {
                    Logger.info(overwallIntercepter.tag, "Detect req accept err, status_code is:" + stat.statusCode)
                    WebKitReporter.reportDetail(stat.buildReportData())
                    result.inputStream?.close()
                    return null
                }
                // For a redirect of the page itself, the target is loaded in the WebView on its own
                // thread, and this request falls back with null.
                if (ResponseChecker.isRedirect(result)) {
                    Logger.info(overwallIntercepter.tag, "Detect page need redirect~, status_code is:" + stat.statusCode)
                    val finalUrl = ResponseChecker.getRedirectUrl(result.headers, urlFetchStandard)
                    // Only a redirect of the page itself is followed, compared by the statistic
                    // intercepter's standard url form; redirects of sub-resources just fall back.
                    if (null != finalUrl && statisticIntercepter.getUrlStandard(urlFetchStandard) == statisticIntercepter.getUrlStandard(pageUrl)) {
                        Logger.info(overwallIntercepter.tag, "Req will redirect to url: " + finalUrl)
                        webView.post { webView.loadUrl(finalUrl) }
                    }
                    WebKitReporter.reportDetail(stat.buildReportData())
                    result.inputStream?.close()
                    return null
                }
                WebKitReporter.reportDetail(stat.buildReportData())
                // Success is reported before the stream is wrapped and passed to the HTML
                // injecter.
                return overwallIntercepter.htmlInjecter.injectIntoResponse(urlFetchStandard, TunnelFetcher.run { result.toWebResourceResponse(urlFetchStandard, result.headers) }, false)

            } else {

                if (WebViewSDK.INSTANC.isWebcacheEnabled) {
                    // wr stays null on a cache miss; it is the value returned at the end when
                    // statistic injection is off.
                    wr = WebCache.getInstance().getCachedResponse(pageUrl, resUrl)
                }

                if (WebViewSDK.INSTANC.isEnableStatisticInject) {
                    // Statistic injection applies only to GET requests; other methods get null
                    // even if a cached response was found.
                    if (method != METHOD_GET) {
                        return null
                    }
                    // Sub-resources, non-HTML responses and urls containing "js.html" skip
                    // injection and get the cached response, or null.
                    if (statisticIntercepter.getUrlStandard(urlFetchStandard) != statisticIntercepter.getUrlStandard(pageUrl) ||
                            ReplaceUtil.getMime(urlFetchStandard, headers) != "text/html" ||
                            urlFetchStandard.contains("js.html")) {
                        return wr
                    }
                    if (wr != null) {
                        Logger.info(statisticIntercepter.tag, urlFetchStandard + " get webRes form cache or overwall then inject...")
                        return statisticIntercepter.injectStatistic(wr, urlFetchStandard)
                    } else {
                        Logger.info(statisticIntercepter.tag, urlFetchStandard + " will download resource with http then inject...")
                        // This download uses a fresh WebRequestStat that is never reported.
                        val result = TunnelFetcher.resDownload(10, urlFetchStandard, method, headers, WebRequestStat())
                        if (result == null) {
                            return null
                        }
                        // A non-success status falls through to the final return, which gives null
                        // here because wr is null.
                        if (ResponseChecker.isSuccess(result)) {
                            return statisticIntercepter.injectStatistic(result.run { toWebResourceResponse(urlFetchStandard, result.headers) }, urlFetchStandard)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Any Exception ends the SDK's handling and lets the WebView load the resource.
            Logger.error(TAG, e.toString())
            return null
        }
        return wr
    }
}
