/*
 * Decides, from a remotely pulled app config, whether to show a teenager-mode reminder dialog, and
 * shows it. pullConfig reads today's begin time and the last stored popup time, requests the
 * config, and on reply picks a case by the pop_rate value. Every path that shows the dialog first
 * stores today's begin time, which later pulls compare against. showDialog reports a stat event,
 * builds the dialog with link text that depends on the stored parental-control flag, and displays
 * it only when the context is a FragmentActivity.
 */
package com.yy.huanju.safe.model

import android.content.Context
import android.os.IBinder
import androidx.fragment.app.FragmentActivity
import com.yy.huanju.R
import com.yy.huanju.commonModel.TimeUtil
import com.yy.huanju.outlets.ServerConfigLet
import com.yy.huanju.sharepreference.SharePrefManager
import com.yy.huanju.util.Log
import com.yy.huanju.webcomponent.WebComponentActivityEnterUtil
import com.yy.huanju.widget.dialog.CommonDialogV2
import com.yy.sdk.service.IStringResultListener
import com.yy.sdk.service.StringResultListenerWrapper
import org.json.JSONException
import org.json.JSONObject
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.sdk.blivestat.BLiveStatSdk

object AdolescentModeManager {

    /** 不弹 */
    const val NOT_POPUP = 0
    /** 每天一次 */
    const val POPUP_EVERY_DAY = 1
    /** 仅一次 */
    const val POPUP_ONCE = 2

    /**
     * Both times are read once, before the request is sent, and the callback uses these captured
     * values rather than reading preferences again when the reply arrives.
     */
    fun pullConfig(context: Context){
        val currentTime = TimeUtil.getTodayBeginTime()
        val lastPopTime =  SharePrefManager.getLastPopupAdolescentTime(context)
        // 26: app config entry holding "teenager_mode"
        ServerConfigLet.pullAppConfig( listOf(26), StringResultListenerWrapper(object : IStringResultListener{
            override fun onGetSuccess(data: String?) {
                Log.i("AdolescentModeManager","pullAppConfig onGetSuccess data=$data")
                if (data.isNullOrEmpty()) return
                try {
                    val teenager_mode = JSONObject(data).optString("teenager_mode")
                    // The teenager_mode value is itself a JSON string and is parsed a second time;
                    // a missing pop_rate reads as 0, which lands in NOT_POPUP and shows nothing,
                    // while an unparsable teenager_mode goes to the catch below and shows the
                    // dialog.
                    when (JSONObject(teenager_mode).optInt("pop_rate")) {
                        POPUP_EVERY_DAY -> {
                            // At most one dialog per day: if the stored time already equals
                            // today's begin time, it was shown today and the call returns without
                            // storing or showing anything.
                            if(currentTime.equals(lastPopTime)) {
                                return
                            }
                            SharePrefManager.setLastPopupAdolescentTime(context, currentTime)
                            showDialog(context)
                        }
                        POPUP_ONCE -> {
                            // A stored time of 0 means no popup has ever been recorded, so the
                            // dialog appears only on the first pull that sees this mode.
                            if(lastPopTime ==0L){
                                SharePrefManager.setLastPopupAdolescentTime(context, currentTime)
                                showDialog(context)
                            }
                        }
                        NOT_POPUP -> {
                        }
                        else -> {
                            // Any pop_rate other than the three known values shows the dialog on
                            // every pull, still recording the time.
                            SharePrefManager.setLastPopupAdolescentTime(context, currentTime)
                            showDialog(context)
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    Log.e("AdolescentModeManager","onGetSuccess:JSONException pullShareImage $e")
                    // A malformed config also falls back to recording the time and showing the
                    // dialog.
                    SharePrefManager.setLastPopupAdolescentTime(context, currentTime)
                    showDialog(context)
                }
            }

            override fun onGetFailed(reason: Int) {
                Log.i("AdolescentModeManager","pullAppConfig onGetFailed reason=$reason")
                // A failed pull shows the dialog as well, so the reminder still appears when the
                // config cannot be fetched.
                SharePrefManager.setLastPopupAdolescentTime(context, currentTime)
                showDialog(context)
            }

            override fun asBinder(): IBinder? = null

        }))
    }

    private fun showDialog(context: Context){
        BLiveStatSdk.getInstance().reportEvent("01011007", HashMap<String, String>().apply { put("action", "11") })
        val builder = CommonDialogV2.Builder()
        builder.needTitle = true
        builder.title = ResourceUtils.getString(R.string.adolescentmodepopup_dialog_title)
        builder.message = ResourceUtils.getString(R.string.adolescentmodepopup_dialog_msg)
        // The parental-control flag read here is the one RealNameAuthManager stores from the
        // server reply.
        builder.link = if(SharePrefManager.isParentsCtrlOpen(context)){ ResourceUtils.getString(R.string.adolescentmodepopup_dialog_link_open) } else { ResourceUtils.getString(R.string.adolescentmodepopup_dialog_link) }
        builder.positiveText = ResourceUtils.getString(R.string.adolescentmodepopup_dialog_sure)
        val popup = builder.build()
        popup.onPositive = {
            popup.dismiss()
        }
        // Tapping the link opens the web page from the application context, then closes the
        // dialog.
        popup.onLink = {
            WebComponentActivityEnterUtil.goToWebComponentActivity(AppContext.getApplication(), "https://h5-static.example/live/hello/app-20871/index.html","", true)
            popup.dismiss()
        }
        (context as? FragmentActivity)?.let {
            // A context that is not a FragmentActivity shows nothing, although the caller has
            // already stored the popup time.
            popup.show(it.supportFragmentManager,"")
        }
    }
}
