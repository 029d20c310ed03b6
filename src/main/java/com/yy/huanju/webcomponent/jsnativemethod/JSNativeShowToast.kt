/*
 * Handles the web page's showToast call by showing its text field as a toast and reporting
 * success, or reporting error code -1 when that field is not a string.
 */
package com.yy.huanju.webcomponent.jsnativemethod

import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider
import org.json.JSONObject
import sg.bigo.common.ToastUtils
import sg.bigo.web.jsbridge.core.JsObserver

class JSNativeShowToast(provider : IWebComponentProvider?) : JSNativeBase(provider) {
    private val ERROR_FAIL = -1

    override fun handleMethodCall(params: JSONObject, callback: JsObserver?) {
        val data = params.opt("text")
        // The is-check alone already rejects null. A number or object passed as text is also
        // refused rather than converted.
        if (data == null || data !is String) {
            callBackErrorCode(callback, ERROR_FAIL)
            return
        }
        ToastUtils.show(data, 0)
        callBackSuccess(callback)
    }

    override fun getMethodName(): String {
        return "showToast"
    }
}
