/*
 * Contract for a view that displays the user's package gift list.
 */
package com.yy.huanju.gift.view

import com.yy.huanju.mvp.IBaseView
import com.yy.sdk.protocol.gift.PackageInfo

interface IPkgGiftView : IBaseView {
    fun show(packageList: MutableList<PackageInfo>)
}
