/*
 * Answers the web page's getPhoneType call with a JSON object holding a single phoneType field,
 * which is the compat layer's phone type or -1.
 */
package com.yy.huanju.webcomponent.jsnativemethod

import com.yy.huanju.MyApplication
import com.yy.huanju.compat.CompatFactory
import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider
import org.json.JSONObject
import sg.bigo.web.jsbridge.core.JsObserver

class JSNativeGetPhoneType(webComponentProvider : IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    private val ERROR_FAIL = -1

    override fun handleMethodCall(params: JSONObject, callback: JsObserver?) {
        // The compat layer's phone type is reported only when it says auto-start is supported for
        // the app context; otherwise -1 is sent, still through the success callback rather than as
        // an error.
        val phoneType: Int = if (CompatFactory.getCompat().isSupportAutoStart(MyApplication.getContext())) {
            CompatFactory.getCompat().phoneType
        }else {
            ERROR_FAIL
        }
        val response = JSONObject()
        response.put("phoneType", phoneType)
        callBackSuccess(callback, response)
    }

    override fun getMethodName(): String {
        return "getPhoneType"
    }
}
