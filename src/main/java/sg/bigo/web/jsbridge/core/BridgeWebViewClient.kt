/*
 * A WebViewClient that forwards page start, finish and error events to the JsManager and to
 * ReportHub, and loads every navigation through the WebView proxy. When the SDK switch is on, it
 * passes resource requests to a WebTunnel that is created lazily. The engine and proxy arrive only
 * through init, which BaseBridgeWebView.setWebViewClient calls. Before that, engine calls are
 * skipped but reports are still sent. pageUrl, captured at page start, is the page context sent
 * with each intercepted resource.
 */
package sg.bigo.web.jsbridge.core

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import sg.bigo.web.WebViewSDK
import sg.bigo.web.agency.WebTunnel
import sg.bigo.web.proxy.WebViewProxy
import sg.bigo.web.report.PageErrorReport
import sg.bigo.web.report.PageFinishedReport
import sg.bigo.web.report.PageStartedReport
import sg.bigo.web.report.ReportHub
import sg.bigo.web.report.UrlLoadingReport
import sg.bigo.web.utils.Logger

/**
 * 拦截web kit的页面加载情况，进行各项报告，以及拦截资源请求
 */
open class BridgeWebViewClient : WebViewClient() {
    private var jsEngine: JsManager? = null
    private var resourceInterceptor: WebTunnel? = null
    private var webViewDelegate: WebViewProxy? = null
    /**
     * The last URL seen in onPageStarted. Resource requests are attributed to it, or to their own
     * URL when it is null.
     */
    private var pageUrl: String? = null

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Logger.debug(LOG_TAG, "onPageStarted: $url")
        pageUrl = url
        jsEngine?.onPageStarted(url)
        ReportHub.report(PageStartedReport(view, url, favicon))
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        Logger.debug(LOG_TAG, "onPageFinished: $url")
        super.onPageFinished(view, url)
        jsEngine?.onPageFinished(url)
        ReportHub.report(PageFinishedReport(view, url))
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // WebResourceRequest.getUrl needs API 21, so on older versions this overload logs nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug(LOG_TAG, "onReceivedError2: ${view?.url} ;${request?.url}")
        }
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        Logger.debug(LOG_TAG, "onReceivedError: $failingUrl")
        super.onReceivedError(view, errorCode, description, failingUrl)
        // Passes the view's current URL alongside the failing one, which may be a sub-resource.
        jsEngine?.onReceivedError(view?.url, errorCode, description, failingUrl)
        ReportHub.report(PageErrorReport(view, errorCode, description, failingUrl))
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Logger.debug(LOG_TAG, "shouldOverrideUrlLoading: $url")
        jsEngine?.onShouldOverrideUrlLoading(url)
        // 交给WebView自身加载
        webViewDelegate?.superLoadUrl(url, null)
        ReportHub.report(UrlLoadingReport(view, url))
        return true
    }

    fun init(jsEngine: JsManager) {
        this.jsEngine = jsEngine
        // The proxy is taken from the engine, so navigations go back to the view that the engine
        // was attached to.
        webViewDelegate = jsEngine.webView
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // When the switch is off, null lets the WebView fetch the resource itself.
        if (!WebViewSDK.INSTANC.isAllSwitch()) {
            return null
        }
        val source = request?.url.toString()
        // 去掉query参数和结尾的"/"
        val url = if (source.isNullOrEmpty()) {
            ""
        } else {
            Uri.parse(source).buildUpon().clearQuery().build().toString().removeSuffix("/")
        }
        Logger.verbose(LOG_TAG, "shouldInterceptRequest2: $url  ==${request?.method}")
        if (resourceInterceptor == null) {
            resourceInterceptor = WebTunnel()
        }

        return resourceInterceptor!!.handleResource(view!!,
            request!!.url.toString(),
            pageUrl ?: url, request.method,
            request.requestHeaders
        )

    }

    /**
     * The legacy overload has no request details, so it assumes GET with empty headers and uses
     * the URL itself as the fallback page.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        if (!WebViewSDK.INSTANC.isAllSwitch()) {
            return null
        }
        Logger.debug(LOG_TAG, "shouldInterceptRequest: $url")
        if (resourceInterceptor == null) {
            resourceInterceptor = WebTunnel()
        }

        return resourceInterceptor!!.handleResource(view!!, url!!, pageUrl
            ?: url, "GET", HashMap<String, String>())
    }

    companion object {
        private const val LOG_TAG: String = "WebViewClient"
    }
}
