/*
 * Builds a ReportParams describing the app, OS level, device model, network operator and last
 * known location, and installs it as the web SDK's report configuration. The caller supplies only
 * the user-agent string. Every other value is read from platform and app singletons at the moment
 * of the call.
 */
package com.yy.huanju.web

import android.os.Build
import com.drarario.daily.util.AppInfoUtil
import com.yy.huanju.commonModel.OsUtil
import com.yy.huanju.location.LocationManager
import com.yy.huanju.outlets.ConfigLet
import com.yy.sdk.analytics.common.CommonUtil
import com.yy.sdk.util.Utils
import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils
import sg.bigo.web.WebViewSDK
import sg.bigo.web.report.ReportParams

fun setReportConfig(ua: String) {
    val params = ReportParams()
    params.setAppName(AppInfoUtil.getAppName())
    params.setUa(ua)
    params.setOs(Build.VERSION.SDK_INT.toString())
    params.setVersion(OsUtil.getVersionName(AppContext.getContext()))
    params.setCountryCode(CommonUtil.getCountryCode(AppContext.getContext()))
    // The operator code is read once and passed to both the MCC and MNC lookups, so the two values
    // come from the same reading.
    val operatorCode = NetworkUtils.getMccMnc()
    val mcc = Utils.getMcc(AppContext.getContext(), operatorCode)
    val mnc = Utils.getMnc(AppContext.getContext(), operatorCode)
    params.setMcc(mcc.toString())
    params.setMnc(mnc.toString())
    params.setMobile(Build.MODEL)
    val locationManager = LocationManager.getInstance()
    val locationInfo = locationManager.locationInfo
    // With no location info, or a null coordinate, the fallback is 0, so the position string
    // becomes "0,0".
    params.setPosition((locationInfo?.latitude?:0).toString() + ","
            + (locationInfo?.longitude?:0).toString())
    params.setListener(object : ReportParams.RttUidProvider {
        override fun obtainUID(): String? {
            // This runs each time the SDK calls obtainUID, not at setup. The uid is reinterpreted
            // as unsigned, so a negative value such as -1 is reported as "4294967295".
            return ConfigLet.myUid().toUInt().toString()
        }

        override fun obtainRtt(): String? {
            // The RTT value is always reported as an empty string.
            return ""
        }
    })
    WebViewSDK.INSTANC.setReportConfig(params)
}
