/*
 * Answers the "getNetworkStatus" JS call with a JSON object giving availability, read from
 * NetworkUtils, and the network type, read from JsEventHelper.
 */
package com.yy.huanju.webcomponent.jsnativemethod

import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider
import com.yy.huanju.webcomponent.jsbridge.JsEventHelper
import org.json.JSONObject
import sg.bigo.common.NetworkUtils
import sg.bigo.web.jsbridge.core.JsObserver

/**
 * 获取网络状态
 */
class JSNativeGetNetworkStatus(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    private val ERROR_FAIL = -1
    override fun handleMethodCall(params: JSONObject, callback: JsObserver?) {
        // Without an observer the result has nowhere to go, and callBackErrorCode with null does
        // nothing.
        if (callback == null) {
            callBackErrorCode(callback, ERROR_FAIL)
            return
        }
        val result = JSONObject()
        val isNetworkAvailable = NetworkUtils.isNetworkConnected()
        // When disconnected, the type is fixed at 3 instead of being queried.
        val netType = if (isNetworkAvailable) JsEventHelper.getWebNeedNetType() else 3
        // isAvailable is 1 or -1, never 0. For example, being offline yields
        // {"isAvailable":-1,"networkStatus":3}.
        result.put("isAvailable", if (isNetworkAvailable) 1 else -1)
        result.put("networkStatus", netType)
        callBackSuccess(callback, result)
    }

    override fun getMethodName(): String {
        return "getNetworkStatus"
    }
}
