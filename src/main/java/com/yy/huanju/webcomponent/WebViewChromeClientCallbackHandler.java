/*
 * Base for chrome callbacks with no-op defaults, where onConsoleMessage returns false, so
 * subclasses override only the events they need.
 */
package com.yy.huanju.webcomponent;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebView;

public class WebViewChromeClientCallbackHandler {

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public void onReceivedTitle(WebView webView, String s) {}

    public void onProgressChanged(WebView view, int newProgress) {}
}
