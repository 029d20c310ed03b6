/*
 * Handles the web page's realNameChecking call by storing the real-name authentication status it
 * passes into shared preferences, then reporting success.
 */
package com.yy.huanju.webcomponent.jsnativemethod

import com.yy.huanju.MyApplication
import com.yy.huanju.sharepreference.SharePrefManager
import com.yy.huanju.util.Log
import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider
import org.json.JSONObject
import sg.bigo.web.jsbridge.core.JsObserver

class JSNativeRealNameChecking(webComponentProvider : IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    private val ERROR_FAIL = -1

    override fun handleMethodCall(params: JSONObject, callback: JsObserver?) {
        // A missing status key is answered with error code -1, and nothing is stored.
        if (!params.has("status")) {
            callBackErrorCode(callback, ERROR_FAIL)
            return
        }
        // The value is stringified and then parsed, so both 2 and "2" store 2. A non-numeric value
        // makes toInt throw before any callback is made.
        val realNameAuthStatus = params["status"].toString()
        Log.i("JSNativeRealNameChecking", "realNameChecking:$realNameAuthStatus")
        SharePrefManager.setRealNameAuthStatus(MyApplication.getContext(), realNameAuthStatus.toInt())
        callBackSuccess(callback)
    }

    override fun getMethodName(): String {
        return "realNameChecking"
    }
}
