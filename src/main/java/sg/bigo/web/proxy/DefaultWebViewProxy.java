/*
 * Carries out WebViewProxy calls on a WebView. Every call goes straight to the wrapped view,
 * except page loads, which are routed by view type.
 */
package sg.bigo.web.proxy;

import android.util.Log;
import android.webkit.WebView;

import java.util.Map;

import sg.bigo.web.jsbridge.core.BaseBridgeWebView;

public final class DefaultWebViewProxy implements WebViewProxy {
    private static final String TAG = "DefaultWebViewProxy";
    private WebView webView;

    public DefaultWebViewProxy(WebView webView) {
        this.webView = webView;
    }

    @Override // sg.bigo.web.proxy.WebViewProxy
    public final void onJavaScriptEnabled() {
        // JavaScript is turned on through the view's settings; nothing here turns it off again.
        this.webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override // sg.bigo.web.proxy.WebViewProxy
    public final void addJavascriptInterface(Object object, String name) {
        this.webView.addJavascriptInterface(object, name);
    }

    @Override // sg.bigo.web.proxy.WebViewProxy
    public final String getUrl() {
        return this.webView.getUrl();
    }

    @Override // sg.bigo.web.proxy.WebViewProxy
    public final String getOriginalUrl() {
        return this.webView.getOriginalUrl();
    }

    @Override // sg.bigo.web.proxy.WebViewProxy
    public final void superLoadUrl(String url, Map<String, String> headers) {
        try {
            // A BaseBridgeWebView is loaded through superLoad. Other views use loadUrl, with or
            // without headers, so a null header map (as NativeCallbackJS passes) takes the plain
            // loadUrl path.
            if (this.webView instanceof BaseBridgeWebView) {
                ((BaseBridgeWebView) this.webView).superLoad(url, headers);
            } else if (headers != null) {
                this.webView.loadUrl(url, headers);
            } else {
                this.webView.loadUrl(url);
            }
        } catch (Exception e) {
            // Load failures are only logged; callers get no exception or return value telling them
            // the URL was not loaded.
            Log.e(TAG, e.toString());
        }
    }
}
