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
        this.webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override // sg.bigo.web.proxy.WebViewProxy
    public final void addJavascriptInterface(Object obj, String str) {
        this.webView.addJavascriptInterface(obj, str);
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
    public final void superLoadUrl(String str, Map<String, String> map) {
        try {
            if (this.webView instanceof BaseBridgeWebView) {
                ((BaseBridgeWebView) this.webView).superLoad(str, map);
            } else if (map != null) {
                this.webView.loadUrl(str, map);
            } else {
                this.webView.loadUrl(str);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
