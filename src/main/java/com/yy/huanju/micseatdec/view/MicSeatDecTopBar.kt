/*
 * A top bar whose only child is a back button, built from a layout inflated into the inherited
 * child layout.
 */
package com.yy.huanju.micseatdec.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.yy.huanju.R
import com.yy.huanju.widget.topbar.AbsTopBar

class MicSeatDecTopBar @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbsTopBar(context, attrs, defStyle) {

    /**
     * Set only in inflateChild, so calling getBackBtn before inflation throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBackBtn: ImageView

    override fun onLinkdConnCookieChanged(cookie: Int, bytes: ByteArray?) {
        // cookie changes do not affect this top bar, same as DefaultRightTopBar
    }

    fun getBackBtn(): ImageView {
        return mBackBtn
    }

    override fun inflateChild() {
        // With a non-null root, View.inflate returns that root, so the search runs over
        // mChildLayout. The cast throws if it is not a ViewGroup, and the !! throws if the id is
        // missing.
        mBackBtn = View.inflate(mContext, R.layout.topbar_micseatdec, mChildLayout as ViewGroup)
                .findViewById<ImageView>(R.id.iv_micseat_dec_back)!!
    }
}
