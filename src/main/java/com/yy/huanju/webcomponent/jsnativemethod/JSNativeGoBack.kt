/*
 * Handles the web page's goBack call by asking the web component provider to navigate back, then
 * reports success.
 */
package com.yy.huanju.webcomponent.jsnativemethod

import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider
import org.json.JSONObject
import sg.bigo.web.jsbridge.core.JsObserver

class JSNativeGoBack(webComponentProvider : IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    override fun handleMethodCall(params: JSONObject, callback: JsObserver?) {
        // The provider may be null; then nothing navigates, but the page is still told the call
        // succeeded.
        webComponentProvider?.goBack()
        callBackSuccess(callback)
    }

    override fun getMethodName(): String {
        return "goBack"
    }
}
