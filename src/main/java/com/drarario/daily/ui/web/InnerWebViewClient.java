/*
 * Adds debug logging to the page-load callbacks of BaseWebViewClient. Three overrides call the
 * superclass first and then log the URL under the runtime class's simple name; URL interception
 * logs first and then returns the superclass's decision.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.drarario.daily.util.Logger;

public class InnerWebViewClient extends BaseWebViewClient {

    public InnerWebViewClient(Activity context) {
        super(context);
    }

    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Logger.debug(getClass().getSimpleName(), "WebViewClient onLoadResource, url : " + url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.debug(getClass().getSimpleName(), "WebViewClient onPageStarted, url : " + url);
    }

    /**
     * The return value comes straight from the superclass, so this override never changes which
     * URLs are intercepted.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug(getClass().getSimpleName(), "WebViewClient onPageFinished, url : " + url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        Logger.debug(getClass().getSimpleName(), "InnerWebViewClient.onLoadResource, url : " + url);
    }
}
