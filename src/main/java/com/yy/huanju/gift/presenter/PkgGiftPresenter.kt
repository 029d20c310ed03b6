/*
 * Loads the user's package gifts from the server and turns them into a sorted display list.
 * startLoadData blocks overlapping requests through isLoading, which stays set until the response
 * or timeout callback clears it. A successful response (code 200) hands the raw package list to
 * the view, and a timeout hands it an empty list. sort joins package entries with gift definitions
 * by ID and orders them for display.
 */
package com.yy.huanju.gift.presenter

import androidx.lifecycle.Lifecycle

import com.yy.huanju.gift.model.PackageGiftInfo
import com.yy.huanju.gift.view.IPkgGiftView
import com.yy.huanju.mvp.BasePresenter
import com.yy.sdk.module.gift.GiftInfo
import com.yy.sdk.protocol.gift.PCS_DrararioGetUserPackageListAck
import com.yy.sdk.protocol.gift.PCS_DrararioGetUserPackageListReq
import com.yy.sdk.protocol.gift.PackageInfo

import sg.bigo.log.Logger
import sg.bigo.sdk.network.ipc.ProtoSourceHelper
import sg.bigo.svcapi.RequestUICallback

class PkgGiftPresenter(view: IPkgGiftView, lifecycle: Lifecycle) : BasePresenter<IPkgGiftView>(view) {

    private val TAG = "PkgGiftPresenter"

    var isLoading = false


    override fun startLoadData(): Boolean {
        // Returns false while a request is pending, so callers can tell that no new pull started.
        if (isLoading) return false
        isLoading = true
        pullPkgGift()
        return true
    }

    /**
     * 拉取礼包礼物列表
     */
    private fun pullPkgGift() {
        val req = PCS_DrararioGetUserPackageListReq().apply {
            seqId = ProtoSourceHelper.nextSeqId()
            packageType = 1
        }
        Logger.info(TAG, "PCS_DrararioGetUserPackageListReq :$req")
        ProtoSourceHelper.getInstance().sendWithCallback(req, object : RequestUICallback<PCS_DrararioGetUserPackageListAck>() {
            override fun onUIResponse(res: PCS_DrararioGetUserPackageListAck) {
                Logger.info(TAG, "PCS_DrararioGetUserPackageListAck :$res")
                // A non-200 result clears the flag but never calls the view, so the view keeps
                // whatever it last showed.
                isLoading = false
                if (res.resCode == 200) {
                    mView?.show(res.packageList)
                }
            }

            override fun onUITimeout() {
                Logger.info(TAG, "PCS_DrararioGetUserPackageListAck :onUITimeout")
                isLoading = false
                mView?.show(ArrayList())
            }
        })

    }

    /**
     * 礼物排序
     * 排序规则： 先按照财富类型由小到大，然后按照价格由小到大，最后根据礼物ID由大到小排序.
     *
     * @param packageList 礼包列表
     * @param giftList    完整礼物列表
     * @return 礼包列表
     */
    fun sort(giftList: List<GiftInfo>, packageList: List<PackageInfo>): List<PackageGiftInfo> {

        val resultList = mutableListOf<PackageGiftInfo>()

        // Nested scan where each package entry adds one item for every gift whose type ID matches
        // it. Packages with no matching gift are dropped, and duplicate gift IDs produce duplicate
        // items.
        packageList.forEach { packageInfo ->
            giftList.forEach { info ->
                if (info.mTypeId == packageInfo.id) {
                    resultList.add(PackageGiftInfo(
                            id = info.mTypeId,
                            count = packageInfo.count,
                            name = info.mName,
                            imageUrl = info.mImageUrl,
                            moneyType = info.mMoneyTypeId,
                            moneyCount = info.mMoneyCount
                    ))
                }
            }

        }
        resultList.sortWith(Comparator { o1, o2 ->
            if (o1.moneyType == o2.moneyType) {
                if (o1.moneyCount == o2.moneyCount) {
                    // Ties on money type and count put the larger ID first, so IDs 5 and 9 give 9
                    // before 5.
                    o2.id - o1.id
                } else {
                    o1.moneyCount - o2.moneyCount
                }
            } else {
                o1.moneyType - o2.moneyType
            }
        })
        return resultList
    }
}
