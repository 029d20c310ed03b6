/*
 * Base for plugins that hook WebView client callbacks and act on a web component reached through
 * the provider passed in. Subclasses define activate and teardown. They should call the check
 * methods first, because getWebComponent does no null check of its own.
 */
package com.yy.huanju.webcomponent.plugins;

import com.yy.huanju.webcomponent.WebComponent;
import com.yy.huanju.webcomponent.WebViewClientCallbackHandler;
import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider;

public abstract class BaseWebComponentPlugin extends WebViewClientCallbackHandler {

    public BaseWebComponentPlugin(IWebComponentProvider webComponentProvider) {
        mWebComponentProvider = webComponentProvider;
    }

    public abstract void activate();

    public abstract void teardown();

    protected boolean checkWebComponentAvailable() {
        return mWebComponentProvider != null && mWebComponentProvider.getWebComponent() != null;
    }

    protected boolean checkWebViewAvailable() {
        // Builds on checkWebComponentAvailable and also requires that the component report a
        // non-null WebView.
        return checkWebComponentAvailable() && mWebComponentProvider.getWebComponent() != null && !mWebComponentProvider.getWebComponent().isWebViewNull();
    }

    protected WebComponent getWebComponent() {
        return mWebComponentProvider.getWebComponent();
    }

    protected IWebComponentProvider mWebComponentProvider;

}
