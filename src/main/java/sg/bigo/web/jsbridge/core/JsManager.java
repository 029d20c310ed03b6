/*
 * Connects a WebView proxy to the JavaScript bridge and tracks page load timing for reporting.
 * attachWebView creates the bridge and exposes it to page scripts as bgo_bridge only when the
 * bypassChecks flag is set; otherwise bridge stays null and every method that needs it does
 * nothing. Page start times are kept per formatted URL in pageStartTimes. onPageStarted fills
 * them, and onPageFinished, onReceivedError or release (as timeouts) consume them. Durations use
 * SystemClock.elapsedRealtime, while the time since navigation start uses wall-clock millis
 * against the bridge's stored navigation start.
 */
package sg.bigo.web.jsbridge.core;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.web.jsbridge.JSBridgeManager;
import sg.bigo.web.proxy.WebViewProxy;
import sg.bigo.web.report.WebKitReporter;
import sg.bigo.web.utils.Logger;
import sg.bigo.web.utils.ReplaceUtil;

public final class JsManager {
    private static final String TAG = "JSManager";
    JsBridgeImpl bridge;
    WebViewProxy webView;
    /**
     * Maps each formatted URL to the elapsedRealtime at which its load started; release reports
     * any entry that never finished or failed as a timeout.
     */
    private Map<String, Long> pageStartTimes = new HashMap<>();

    public final WebViewProxy getWebView() {
        return webView;
    }

    public final JsManager attachWebView(WebViewProxy webViewProxy){
        this.webView = webViewProxy;

        boolean bypassBigoWebCheck = JSBridgeManager.SingletonHolder.getInstance().bypassChecks;
        if (bypassBigoWebCheck) {
            this.bridge = new JsBridgeImpl(webViewProxy);
            this.setStartTime(System.currentTimeMillis());
            webViewProxy.onJavaScriptEnabled();
            webViewProxy.addJavascriptInterface(bridge, "bgo_bridge");
        }
        return this;
    }

    private void setStartTime(long startTime) {
        if (this.bridge != null) {
            this.bridge.setWebViewInitTime(startTime);
        }
        WebKitReporter.reportWebkitInit(startTime);
    }

    public final long getLoadTime() {
        // Returns 0 when no bridge was created.
        return this.bridge != null ? this.bridge.getWebViewInitTime() : 0L;
    }

    public final void setLoadTime(long loadTime) {
        if (this.bridge != null) {
            this.bridge.setNavigationStartTime(loadTime);
        }
    }

    public final void executeScript(String url) {
        if (this.bridge != null) {
            this.bridge.addVisitedUrl(url);
        }
    }

    public final void registerMethodHandler(MethodHandler methodHandler) {
        if (this.bridge != null) {
            this.bridge.registerMethodHandler(methodHandler);
        }

    }

    public final void unregisterMethod(String methodName) {
        if (this.bridge != null) {
            this.bridge.registerMethod(methodName);
        }

    }

    public final void registerHandler(BaseJsHandler handler) {
        if (this.bridge != null) {
            this.bridge.registerHandler(handler);
        }

    }

    public final void dispatchEvent(String eventName) {
        if (this.bridge != null) {
            this.bridge.unregisterMethod(eventName);
        }

    }

    public final void destroy() {
        if (this.bridge != null) {
            this.bridge.clear();
        }

    }

    public final void release() {
        if (this.pageStartTimes.size() > 0) {
            // A copy is passed so the clear below does not empty the map handed to the reporter.
            WebKitReporter.reportLoadTimeouts(new HashMap<String, Long>(this.pageStartTimes));
            this.pageStartTimes.clear();
        }

        if (this.bridge != null) {
            this.bridge.onPageClose();
        }

    }

    public final void onPageStarted(String url) {
        String originUrl = ReplaceUtil.helper.formatUrl(url);
        Logger.debug(
                "JSManager",
                "onPageStarted: " + originUrl
        );
        // An empty formatted URL records no start time, so its finish or error is never reported.
        if (!TextUtils.isEmpty(originUrl)) {
            this.pageStartTimes.put(originUrl, SystemClock.elapsedRealtime());
        }

        Logger.debug(
                "JSManager",
                "onPageStarted _url: " + url
        );
        if (!TextUtils.isEmpty(url) && this.bridge != null) {
            // The third value is the wall-clock millis elapsed since the bridge's navigation start
            // time.
            WebKitReporter.reportLoadStart(originUrl, url, bridge != null ? System.currentTimeMillis() - bridge.getNavigationStartTime() : 0L);
            this.bridge.putPageInitTime(url, System.currentTimeMillis());
        }

    }

    public final void onPageFinished(String url) {
        String originUrl = ReplaceUtil.helper.formatUrl(url);
        Logger.debug(
                "JSManager",
                "onPageFinished: " + originUrl
        );
        // Example: a start recorded at elapsedRealtime 10,000 and a finish seen at 12,500 report a
        // load of 2,500 ms. The entry is then removed, so a second finish for the same URL reports
        // nothing.
        Long startTime = pageStartTimes.get(originUrl);
        if ((!TextUtils.isEmpty(originUrl)) && startTime != null) {
            if (bridge != null) {
                bridge.apiProvider.reportTiming(startTime, SystemClock.elapsedRealtime() - startTime);
            }

            WebKitReporter.reportLoadFinish(originUrl, url, SystemClock.elapsedRealtime() - startTime, bridge != null ? System.currentTimeMillis() - bridge.getNavigationStartTime() : 0L);
            this.pageStartTimes.remove(originUrl);
        }
    }

    public final void onReceivedError(String url, int errorCode, String description, String failingUrl) {
        // The url argument is preferred; failingUrl is used only when url is empty, and only the
        // formatted target is looked up.
        String targetUrl = TextUtils.isEmpty(url) ? failingUrl : url;
        String originUrl = ReplaceUtil.helper.formatUrl(targetUrl);
        Logger.warn(
                "JSManager",
                "onReceivedError,code: " + errorCode + ",msg: " + description + ",url: " + failingUrl
        );
        Long startTime = pageStartTimes.get(originUrl);
        if (!TextUtils.isEmpty(originUrl) && startTime != null) {
            long loadTime = bridge != null ? System.currentTimeMillis() - bridge.getNavigationStartTime() : 0L;
            WebKitReporter.reportLoadFail(originUrl, url, errorCode, SystemClock.elapsedRealtime() - startTime, loadTime);
            this.pageStartTimes.remove(originUrl);
        }
    }

    public final void onShouldOverrideUrlLoading(String url) {
        Logger.debug("JSManager", "shouldOverrideUrlLoading: " + url);
        // Any http or https navigation drops all pending start times without reporting them as
        // timeouts.
        if(url.startsWith("http")){
            this.pageStartTimes.clear();
        }
    }
}
