/*
 * Handles the "authentication" JS bridge call. It checks that a token is present, requests a
 * permission with request code 1001 and, once that is granted, starts the cloud real-identity flow
 * with the token. The identity result resolves or rejects the JS callback and is also reported as
 * a stat event. If permission is denied, a camera permission dialog is shown instead.
 */
package com.yy.huanju.webcomponent.jsnativemethod

import android.content.Context
import com.alibaba.security.cloud.CloudRealIdentityTrigger
import com.alibaba.security.realidentity.ALRealIdentityCallback
import com.alibaba.security.realidentity.ALRealIdentityResult
import com.yy.huanju.permission.PermissionRequest
import com.yy.huanju.permission.PermissionUtils
import com.yy.huanju.permission.PermissionsManager
import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider
import org.json.JSONObject
import sg.bigo.common.AppContext
import sg.bigo.sdk.blivestat.BLiveStatSdk
import sg.bigo.web.jsbridge.core.JsObserver
import java.util.HashMap

class JSNativeAuthentication(webComponentProvider: IWebComponentProvider)
    : JSNativeBase(webComponentProvider) {
    override fun handleMethodCall(params: JSONObject, callback: JsObserver?) {
        // A missing token rejects with error code 1 before any permission is requested.
        if (!params.has("token")) {
            callBackErrorCode(callback, 1)
            return
        }
        val verifyToken = params.optString("token")
        val request = PermissionRequest.Builder(AppContext.getCurrentActivity() as Context, 1001).setPermRequestListener(object : PermissionsManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                CloudRealIdentityTrigger.start(AppContext.getContext(), verifyToken, ALRealIdentityCallback { result, s ->
                    when (result) {
                        // Both AUDIT_FAIL and AUDIT_PASS resolve the callback, since either means
                        // the audit finished. Any other result rejects with
                        // ERROR_NOT_AUTHENTICATION.
                        ALRealIdentityResult.AUDIT_FAIL, ALRealIdentityResult.AUDIT_PASS -> callBackSuccess(callback)
                        else -> callBackErrorCode(callback, ERROR_NOT_AUTHENTICATION)
                    }
                    val statSdk = BLiveStatSdk.getInstance()
                    val extraMap = HashMap<String, String>()
                    extraMap["action"] = "14"
                    // verification_result is "1" only when audit equals 1. Every other audit value
                    // reports "0".
                    extraMap["verification_result"] = if (result.audit == 1) "1" else "0"
                    statSdk.reportEvent("01011007", extraMap)
                    "ALRealIdentityResult:" + result.audit + ""
                })
            }

            override fun onPermissionDenied() {
                PermissionUtils.showCameraPermDialog(AppContext.getCurrentActivity() as Context)
            }
        }).build()
        PermissionsManager.getInstance().requestPermissions(AppContext.getCurrentActivity(), request)
    }

    override fun getMethodName(): String {
        return "authentication"
    }

    companion object {
        /**
         * Rejection code sent to JS when the identity flow ends in neither a pass nor a fail.
         */
        private const val ERROR_NOT_AUTHENTICATION = -1
    }
}
