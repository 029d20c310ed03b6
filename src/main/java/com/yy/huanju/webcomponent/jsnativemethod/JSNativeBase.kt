/*
 * Base for JS bridge method handlers. It holds the web component provider and turns results into
 * resolve or reject calls on a JsObserver. Every helper tolerates a null provider or a null
 * observer by doing nothing or returning a default, so subclasses can call them without checking
 * first.
 */
package com.yy.huanju.webcomponent.jsnativemethod

import android.app.Activity
import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider
import org.json.JSONObject
import sg.bigo.web.jsbridge.core.JsObserver
import sg.bigo.web.jsbridge.core.MethodHandler
import sg.bigo.web.jsbridge.core.JsResponse

abstract class JSNativeBase : MethodHandler {
    var webComponentProvider: IWebComponentProvider?

    constructor(webComponentProvider: IWebComponentProvider?) {
        this.webComponentProvider = webComponentProvider
    }

    val tag = "JSNativeMethod"
    /**
     * Null whenever no provider is set.
     */
    val hostActivity: Activity?
        get() = if (webComponentProvider != null) webComponentProvider!!.hostActivity else null

    /**
     * With a null callback, no error is sent and the code is dropped.
     */
    fun callBackErrorCode(callBack: JsObserver?, errorCode: Int) {
        if (callBack == null) {
            return
        }
        callBack.onReject(JsResponse(errorCode))
    }

    fun callBackSuccess(callBack: JsObserver?) {
        if (callBack == null) {
            return
        }
        // Resolves with a null payload, for calls that have no result data.
        callBack.onResolve(null)
    }

    fun callBackSuccess(callBack: JsObserver?, resultJson: JSONObject) {
        if (callBack == null) {
            return
        }
        callBack.onResolve(resultJson)
    }

    /**
     * False when no provider is set.
     */
    protected val isHostActivityValid: Boolean
        protected get() = if (webComponentProvider != null) {
            webComponentProvider!!.isHostActivityValid
        } else false

    /**
     * Returns true for any non-null listener, even when there is no provider to register it with.
     */
    protected fun registerActivityResultListener(listener: IWebComponentProvider.IActivityResultCodeListener?): Boolean {
        if (listener == null) {
            return false
        }
        if (webComponentProvider != null) {
            webComponentProvider!!.registerActivityResultCodeListener(listener)
        }
        return true
    }

    protected fun unregisterActivityResultListener(listener: IWebComponentProvider.IActivityResultCodeListener?) {
        if (listener == null) {
            return
        }
        if (webComponentProvider != null) {
            webComponentProvider!!.unregisterActivityResultCodeListener(listener)
        }
    }
}
