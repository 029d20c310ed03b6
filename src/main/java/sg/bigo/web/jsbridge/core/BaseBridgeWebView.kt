/*
 * A WebView that owns a JsManager, attaches a proxy of itself to it in every constructor, and
 * sends page loads through an interceptor before they reach the platform. setWebViewClient hands
 * the same engine to any BridgeWebViewClient, so page callbacks and the view share one bridge.
 * Each loadUrl is dropped once the view is detached. The first load stamps and reports the
 * navigation start time. When the SDK switch is on, the URL may be rewritten, and it is recorded
 * as visited. superLoad skips all of this.
 */
package sg.bigo.web.jsbridge.core

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import sg.bigo.web.WebViewSDK
import sg.bigo.web.proxy.DefaultWebViewProxy
import sg.bigo.web.report.DetachReport
import sg.bigo.web.report.ReportHub
import sg.bigo.web.report.WebKitReporter
import sg.bigo.web.utils.Logger
import sg.bigo.web.utils.UrlCheckUtil

open class BaseBridgeWebView : WebView {
    /**
     * Shared with any BridgeWebViewClient set later, and released when the view detaches.
     */
    private var jsEngine = JsManager()
    /**
     * Cleared only after reportFirstLoadUrlEvent completes without throwing, so if that report
     * fails it is attempted again on the next load.
     */
    private var isFirstUrlLoad = true // 标记是否是第一次加载URL

    /**
     * 记录自身是否已经Detach，Detach后不再加载URL
     */
    private var isDetachedFromWindow = false

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // 将自身的代理设置到bridge内。
        jsEngine.attachWebView(DefaultWebViewProxy(this))
    }


    /**
     * 添加一个native方法
     */
    fun addNativeMethod(method: MethodHandler) {
        jsEngine.registerMethodHandler(method)
    }

    /**
     * 将一个native方法从缓存中删除
     */
    fun removeNativeMethod(group: String) {
        // If the engine has no bridge, nothing is removed.
        jsEngine.bridge?.let {
            Logger.info("JSBridgeImpl", "removeNativeMethod: $group")
            it.nativeMethods.remove(group)
        }
    }

    /**
     * 添加一个native observable
     */
    fun addNativeObservable(observable: BaseJsHandler) {
        jsEngine.registerHandler(observable)
    }

    /**
     * 将一个native observable从缓存中删除
     */
    fun removeNativeObservable(name: String) {
        jsEngine.bridge?.let {
            Logger.info("JSBridgeImpl", "removeNativeObservable: $name")
            // Only a removed observable gets onDetach; an unknown name yields null, so nothing is
            // called.
            it.nativeObservables.remove(name)?.onDetach()
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Re-attaching lets loadUrl load again.
        isDetachedFromWindow = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // The flag is set before the engine is released, so any loadUrl after this point returns
        // early.
        isDetachedFromWindow = true
        jsEngine.release()
        ReportHub.report(DetachReport(this))
    }

    override fun setWebViewClient(client: WebViewClient) {
        // 主动获取webViewClient，用来支持onpagestart/finish/receivedError等回调

        if (client is BridgeWebViewClient) {
            // The engine is injected before the client is installed, so page callbacks reach the
            // bridge from the first event.
            client.init(jsEngine)
        }
        super.setWebViewClient(client)
    }

    /**
     * Goes straight to the platform load, with no detach check, no first-load report, no rewrite
     * and no visited record. A null url loads nothing, and null headers pick the single-argument
     * overload.
     */
    fun superLoad(url: String?, additionalHttpHeaders: Map<String, String>?) {
        additionalHttpHeaders?.let {
            super.loadUrl(url ?: return, it)
            return
        }

        super.loadUrl(url ?: return)
    }

    override fun loadUrl(url: String) {
        if (isDetachedFromWindow) {
            // 已Detach则不再加载
            return
        }
        val loadUrl = loadUrlIntercept(url)
        // A null result from the interceptor means nothing is loaded.
        super.loadUrl(loadUrl ?: return)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        if (isDetachedFromWindow) {
            // 已Detach则不再加载
            return
        }
        val loadUrl = loadUrlIntercept(url)
        super.loadUrl(loadUrl ?: return, additionalHttpHeaders)
    }

    private fun loadUrlIntercept(url: String?): String? {
        // The parameter is shadowed so that the rewritten URL can replace it.
        var url = url
        if (isFirstUrlLoad) {
            // 第一次加载URL的情况
            reportFirstLoadUrlEvent(url)
        }
        if (WebViewSDK.INSTANC.isAllSwitch()) {
            url = UrlCheckUtil.replaceUrl(url!!)
        }
        // 记录加载过的URL

        jsEngine.bridge?.let {
            // The recorded value is the URL after any rewrite, not the one passed in.
            it.addVisitedUrl(url)
        }
        return url
    }


    private fun reportFirstLoadUrlEvent(url: String?) {
        try {
            val loadTime = System.currentTimeMillis()
            jsEngine.bridge?.let {
                it.setNavigationStartTime(loadTime)
            }
            // The last argument is the time since the bridge's page start, for example 1500 − 1000
            // = 500 ms. With no bridge or page state it falls back to 0, so the value equals
            // loadTime itself.
            WebKitReporter.reportFirstLoad(url, loadTime, loadTime - (jsEngine.bridge?.pageState?.startTime ?: 0L))
            isFirstUrlLoad = false
        } catch (e: Exception) {

        }
    }
}
