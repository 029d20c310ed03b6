/*
 * Handles the web bridge call "updateParentsMonitor". It reads an integer "flag" from the params
 * and saves whether parental control is on (only when flag is 1) in shared preferences. It then
 * reports success to the web caller and sends a stat event recording the youth mode switch. If the
 * flag key is missing, it returns error code -1.
 */
package com.yy.huanju.webcomponent.jsnativemethod

import com.yy.huanju.MyApplication
import com.yy.huanju.sharepreference.SharePrefManager
import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider
import org.json.JSONObject
import sg.bigo.sdk.blivestat.BLiveStatSdk
import sg.bigo.web.jsbridge.core.JsObserver

/**
 * 未成年少年管理模式
 * 父母监护
 */
class JSNativeUpdateParentsMonitor(webComponentProvider: IWebComponentProvider) :
    JSNativeBase(webComponentProvider) {
    private val ERROR_FAIL = -1
    override fun getMethodName(): String {
        return "updateParentsMonitor"
    }

    override fun handleMethodCall(params: JSONObject, callback: JsObserver?) {
        // params里面就是app传递过来的用于更新应用属性的字段flag和需要更新的值,json参数key为flag
        // {"flag":0/1}
        if (!params.has("flag")) {
            callBackErrorCode(callback, ERROR_FAIL)
            return
        }
        val flag: Int
        flag = try {
            // optInt returns 0 for a value that is not a number, so such a flag is stored as off.
            params.optInt("flag")
        } catch (e: Exception) {
            callBackErrorCode(callback, ERROR_FAIL)
            return
        }
        tag
        StringBuilder("updateParentsMonitor: flag = ").append(flag)
        
        // Any value other than 1, such as 0, 2 or -5, turns the switch off.
        SharePrefManager.setParentCtrlSwitch(MyApplication.getContext(), flag == 1)
        callBackSuccess(callback)

        //上报 友好模式开关
        BLiveStatSdk.getInstance().reportEvent(
            "01011007", hashMapOf(
                "action" to "15",
                "youth_mode_switch" to if (flag == 1) "1" else "0"
            )
        )
    }
}
