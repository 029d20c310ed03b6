/*
 * Handles the "closeWebView" JS call by asking the provider to close the web component, then
 * resolving the callback with no payload.
 */
package com.yy.huanju.webcomponent.jsnativemethod

import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider
import org.json.JSONObject
import sg.bigo.web.jsbridge.core.JsObserver

class JSNativeCloseWebView(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    override fun handleMethodCall(params: JSONObject, callback: JsObserver?) {
        if (webComponentProvider != null) {
            webComponentProvider!!.close()
        }
        // The callback is resolved even when there is no provider.
        callBackSuccess(callback)
    }

    override fun getMethodName(): String {
        return "closeWebView"
    }
}
