// Stand-in for WindVane WVApiPlugin: base of a JS bridge plugin; the bridge sets its context and web view and calls execute.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /** Handles one call; returns false when the action is not known. */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);
}
