// Stand-in for the Alibaba real-identity SDK (cloud.build JsApi): one action of the verification page's JS bridge.
package com.alibaba.security.cloud.build;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

public abstract class JsApi {
    public IWVWebView webView;
    public WVCallBackContext callback;
    public Context context;

    public JsApi() {
    }

    /** Handles the call; the result goes to the callback. */
    public abstract boolean handleCall(String params, IWVWebView webView, WVCallBackContext callback);
}
