/*
 * Receives WebView chrome callbacks and forwards page progress to an optional
 * WebLoadStatusListener. Every progress and title callback also goes to each registered
 * WebViewChromeClientCallbackHandler, in the order they were added. Progress at or above 80 calls
 * webPageAlmostLoadFinishedAndShowToUser unless the listener's flag is set, and progress below 80
 * clears that flag. destroy drops the listener and all handlers.
 */
package com.yy.huanju.webcomponent;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class WebChromeClientImpl extends WebChromeClient {

    public static final String TAG = Const.WEBVIEW_LOG_TAG_PRE + "ChromeClientImpl";

    private WebLoadStatusListener mWebLoadStatusListener;
    /**
     * Filled through addCallbackHandlers, which skips nulls and entries already present according
     * to equals.
     */
    private List<WebViewChromeClientCallbackHandler> mHandlers = new ArrayList<>(4);

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mWebLoadStatusListener != null) {
            mWebLoadStatusListener.onProgressChanged(newProgress);
            // Nothing in this class sets the flag to true. For progress 10, 50, 85, 100, the
            // almost-finished callback therefore fires at both 85 and 100 unless the listener sets
            // the flag itself.
            if (newProgress >= 80) {
                if (!mWebLoadStatusListener.isNotifyAlmostLoadFinished) {
                    if (view != null) {
                        view.getOriginalUrl();
                    }
                    mWebLoadStatusListener.webPageAlmostLoadFinishedAndShowToUser();
                }
            } else {
                mWebLoadStatusListener.isNotifyAlmostLoadFinished = false;
            }
        }

        if (mHandlers != null) {
            for (WebViewChromeClientCallbackHandler handler : mHandlers) {
                handler.onProgressChanged(view, newProgress);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mHandlers != null) {
            for (WebViewChromeClientCallbackHandler handler : mHandlers) {
                handler.onReceivedTitle(view, title);
            }
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    public static abstract class WebLoadStatusListener {
        /**
         * Protected, so a listener subclass can set it to suppress repeated calls; any progress
         * below 80 resets it.
         */
        protected boolean isNotifyAlmostLoadFinished = false;

        public void onProgressChanged(int newProgress) {
        }

        public void webPageAlmostLoadFinishedAndShowToUser() {
        }

        public boolean isNotifyAlmostLoadFinished() {
            return isNotifyAlmostLoadFinished;
        }
    }

    public void setWebLoadStatusListener(WebLoadStatusListener l) {
        mWebLoadStatusListener = l;
    }

    /**
     * After this call, callbacks still arrive but reach no one; new handlers can be added again
     * afterwards.
     */
    public void destroy() {
        mWebLoadStatusListener = null;
        mHandlers.clear();
    }

    /**
     * Null handlers and duplicates are ignored, so a handler is never called twice for the same
     * event.
     */
    public void addCallbackHandlers(WebViewChromeClientCallbackHandler handler) {
        if (mHandlers == null) return;
        if (handler == null) return;

        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }
}
