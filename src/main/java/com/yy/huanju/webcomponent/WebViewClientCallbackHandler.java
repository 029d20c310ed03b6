/*
 * Base for web view client callbacks. Every event method here is a no-op, and
 * shouldOverrideUrlLoading returns false, so subclasses override only what they need.
 * loadStatusChange keeps the latest @WebLoadStatus value in mCurrentLoadStatus, where subclasses
 * can read it.
 */
package com.yy.huanju.webcomponent;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.yy.huanju.webcomponent.status.WebLoadStatus;

public abstract class WebViewClientCallbackHandler {

    @WebLoadStatus protected int mCurrentLoadStatus;

    // WebView传来的页面错误的回调
    public void onReceivedError(
            WebView view, int errorCode, String description, String failingUrl) {}

    /**
     * The field is written only when the status differs, so a repeated status leaves it as it is.
     */
    public void loadStatusChange(@WebLoadStatus int loadStatus) {
        if (mCurrentLoadStatus != loadStatus) {
            mCurrentLoadStatus = loadStatus;
        }
    }

    public void onReceivedHttpError(
            WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {}

    public void onReceivedSslError(
            WebView view, SslErrorHandler handler, SslError error) {}

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {}

    public void onPageStarted(WebView view, String url, Bitmap favicon) {}

    public void onResume() {}
}
