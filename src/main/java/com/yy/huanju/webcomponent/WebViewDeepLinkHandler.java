/*
 * Intercepts URL loads that DeepLinkUtil recognises as a deep link and opens the matching activity
 * from the WebView's context. Returning true stops WebViewClientImpl from asking later handlers.
 */
package com.yy.huanju.webcomponent;

import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.yy.huanju.util.DeepLinkUtil;

/**
 * <p>
 * 拦截DeepLink协议, 转跳到对应页面
 */
public class WebViewDeepLinkHandler extends WebViewClientCallbackHandler {

    public static final String TAG = "webview_DeepLinkHandler";

    @Override
    public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {
        if (!TextUtils.isEmpty(s)) {
            // Without a context no activity can start, so the URL is left to the WebView.
            if (webView == null || webView.getContext() == null) {
                return false;
            }

            if (DeepLinkUtil.isSupportDeeplinkType(s)) {
                DeepLinkUtil.goToDeeplinkActivity(webView.getContext(), s);
                return true;
            }
        }
        return false;
    }
}
