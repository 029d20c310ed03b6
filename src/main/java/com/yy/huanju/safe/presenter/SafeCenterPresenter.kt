/*
 * Fills the safe-center screen's two status rows each time the presenter resumes. It reads the
 * stored real-name check status and the parent-control flag through SharePrefManager, turns each
 * into a localized string wrapped in a font-color tag, and parses that with Html.fromHtml into a
 * Spanned for the view. Nothing is cached, so the rows show whatever the preferences hold at each
 * resume.
 */
package com.yy.huanju.safe.presenter

import android.text.Html
import android.text.Spanned

import com.yy.huanju.R
import com.yy.huanju.safe.view.ISafeCenterView
import com.yy.huanju.sharepreference.SharePrefManager

import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.core.mvp.mode.Mode
import sg.bigo.core.mvp.presenter.BasePresenterImpl

class SafeCenterPresenter(view: ISafeCenterView) : BasePresenterImpl<ISafeCenterView, Mode>(view) {
    private val TAG = SafeCenterPresenter::class.java.simpleName

    override fun onResume() {
        // The safe calls skip both updates when mView is null.
        mView?.updateRealNameAuthView(getRealNameAuthText(SharePrefManager.getRealNameAuthCheckStatus(AppContext.getContext())))
        mView?.updateParentControlView(getParentsMonitorText(SharePrefManager.isParentsCtrlOpen(AppContext.getContext())))
    }

    private fun getParentsMonitorText(isParentControlOpen: Boolean): Spanned {
        // The open state is colored #313131 and the closed state #B7B7B7, and each text starts
        // with a space inside the tag.
        val source = if (isParentControlOpen)
            "<font color=\'#313131\'> " + ResourceUtils.getString(R.string.safe_center_parents_monitor_open) + "</font>"
        else
            "<font color=\'#B7B7B7\'> " + ResourceUtils.getString(R.string.safe_center_parents_monitor_close) + "</font>"
        return Html.fromHtml(source)
    }

    private fun getRealNameAuthText(state: Int): Spanned {
        val text: String = when (state) {
            0 -> "<font color=\'#B7B7B7\'> " + ResourceUtils.getString(R.string.safe_center_realname_auth_uncheck) + "</font>"
            1 -> "<font color=\'#B7B7B7\'> " + ResourceUtils.getString(R.string.safe_center_realname_auth_checking) + "</font>"
            2 -> "<font color=\'#B7B7B7\'> " + ResourceUtils.getString(R.string.safe_center_realname_auth_checkfail) + "</font>"
            // States 3 and 4 both show the checked text in #313131, and any other value, such as
            // -1 or 5, falls to the time-out text.
            3, 4 -> "<font color=\'#313131\'> " + ResourceUtils.getString(R.string.safe_center_realname_auth_checked) + "</font>"
            else -> "<font color=\'#B7B7B7\'> " + ResourceUtils.getString(R.string.safe_center_realname_auth_time_out) + "</font>"
        }
        return Html.fromHtml(text)
    }
}
