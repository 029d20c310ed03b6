// Stand-in for WindVane WVCallBackContext: sends a JS bridge call's success or error back to the page that made it.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class WVCallBackContext {
    private final IWVWebView mWebView;
    private final String mCallbackId;

    public WVCallBackContext(IWVWebView webView, String callbackId) {
        mWebView = webView;
        mCallbackId = callbackId;
    }

    public void success() {
        WVResult result = new WVResult();
        result.setSuccess();
        success(result);
    }

    public void success(WVResult result) {
        result.setSuccess();
        callback("success", result);
    }

    public void error(WVResult result) {
        callback("failure", result);
    }

    public void error() {
        error(new WVResult());
    }

    private void callback(String kind, WVResult result) {
        if (mWebView == null) {
            return;
        }
        mWebView.evaluateJavascript("window.WindVane && window.WindVane.onComplete && window.WindVane.onComplete("
                + JSONObject.quote(String.valueOf(mCallbackId)) + "," + JSONObject.quote(kind) + "," + result + ");");
    }
}
