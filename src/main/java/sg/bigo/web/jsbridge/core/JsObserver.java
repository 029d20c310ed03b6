package sg.bigo.web.jsbridge.core;

import org.json.JSONObject;

import sg.bigo.web.proxy.WebViewProxy;

/**
 * One per page callback; every resolve or reject from a BaseJsHandler goes to all of its
 * observers.
 */
public interface JsObserver {
    /**
     * resolve call
     * @param data data
     */
    void onResolve(JSONObject data);

    /**
     * callback id
     */
    String getCallbackId();

    /**
     * reject
     * @param jsResponse response
     */
    void onReject(JsResponse jsResponse);

    /**
     * get webview instance
     * @return WebViewProxy webview proxy
     */
    WebViewProxy getWebView();
}
