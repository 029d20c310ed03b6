/*
 * Shows a timeout dialog about leaving a room, with its link text and the web page it opens chosen
 * by a reason. showTimeoutDialog maps a result code to a reason. showTimeoutDialogForReason then
 * reports a stats event, builds the dialog, wires its buttons and shows it on the current
 * activity.
 */
package com.yy.huanju.manager.room

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.yy.huanju.webcomponent.WebComponentActivityEnterUtil
import com.yy.huanju.widget.dialog.CommonDialogV2
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.sdk.blivestat.BLiveStatSdk

class RoomSessionHelperView : RoomSessionHelperContract.View {
    override fun showTimeoutDialog(rescode: Int) {
        // Only these two result codes lead to a dialog; any other code returns without reporting
        // or showing anything.
        if (rescode == 0x2F) {
            showTimeoutDialogForReason(1)
        } else if (rescode == 0x2E) {
            showTimeoutDialogForReason(2)
        }
    }

    override fun showTimeoutDialogForReason(reason: Int) {
        // The event is reported before the dialog is built, so it is sent even when no
        // FragmentActivity is current and nothing is shown.
        BLiveStatSdk.getInstance().reportEvent(
            "01011007", hashMapOf(
                "action" to "12"
            )
        )
        val builder = CommonDialogV2.Builder().apply {
            needTitle = true
            title = ResourceUtils.getString(com.yy.huanju.R.string.chatroom_auto_login_leave_title)
            message = ResourceUtils.getString(com.yy.huanju.R.string.chatroom_auto_login_leave_tip)
            // Reason 1 gets one link text; every other reason, including 2, gets the alternate
            // text.
            if (reason == 1) {
                link = ResourceUtils.getString(com.yy.huanju.R.string.chatroom_auto_login_leave_link)
            } else {
                link = ResourceUtils.getString(com.yy.huanju.R.string.chatroom_auto_login_leave_link1)
            }
            positiveText = ResourceUtils.getString(com.yy.huanju.R.string.chatroom_auto_login_leave_know)
        }
        val v = builder.build()

        v.onPositive = {
            v.dismiss()
        }
        // The link opens a web page chosen by the same reason test, then dismisses the dialog. The
        // current activity is looked up when the link is tapped, not when the dialog is shown.
        v.onLink = {
            if (reason == 1) {
                WebComponentActivityEnterUtil.goToWebComponentActivity(
                    AppContext.getCurrentActivity() as Context,
                    "https://web.example/live/app-20871/index.html",
                    "", true
                )
            } else {
                WebComponentActivityEnterUtil.goToWebComponentActivity(
                    AppContext.getCurrentActivity() as Context,
                    "https://web.example/live/app-20871/plan.html",
                    "", true
                )
            }
            v.dismiss()
        }

        // The dialog can only be shown on top of a FragmentActivity
        val activity: Activity? = AppContext.getCurrentActivity()
        (activity as? FragmentActivity)?.let {
            v.show(it.supportFragmentManager, "")
        }
    }

    companion object {
        private const val TAG = "RoomSessionHelperView"
    }
}
