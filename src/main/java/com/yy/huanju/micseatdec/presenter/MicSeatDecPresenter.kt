/*
 * Presenter for the mic seat decoration screen that loads the user's frames, pages through the
 * full frame list and saves the chosen frame, reporting each result to the view.
 * getUsingAndAcquireDec fetches the frame in use and the acquired frames, then always starts the
 * full list from page 0, whether that fetch succeeded or failed. Later pages come from
 * getTotalDecNext, which is gated by isGettingNext and mAlreadyEmpty. A null response is reported
 * as -1, a timeout as 13, and otherwise the server rescode is passed on.
 */
package com.yy.huanju.micseatdec.presenter

import com.yy.huanju.cache.ConfigCache
import com.yy.huanju.micseatdec.model.MicSeatDecModel
import com.yy.huanju.micseatdec.proto.AFInfo
import com.yy.huanju.micseatdec.proto.PCS_GetAvatarFrameListRes
import com.yy.huanju.micseatdec.proto.PCS_GetUserAcquiredAFRes
import com.yy.huanju.micseatdec.proto.PCS_UpdateUsingAvatarFrameRes
import com.yy.huanju.micseatdec.view.IMicSeatDecView
import sg.bigo.core.mvp.presenter.BasePresenterImpl
import sg.bigo.log.Logger
import sg.bigo.svcapi.RequestUICallback

class MicSeatDecPresenter(view: IMicSeatDecView) : BasePresenterImpl<IMicSeatDecView, MicSeatDecModel>(view) {
    /**
     * Read lazily on first access; the init log forces it during construction.
     */
    private val mUid by lazy { ConfigCache.instance().myUid() }
    // 总表
    private var mTotalDec = mutableListOf<AFInfo>()
    /**
     * Zero-based page index: reset by getTotalDecFirst, raised by getTotalDecNext, lowered again
     * when a later page fails.
     */
    private var mCurrentPage = 0
    /**
     * Set when a page brings nothing new; blocks getTotalDecNext until getTotalDecFirst resets it.
     */
    private var mAlreadyEmpty = false
    /**
     * Set before a next-page request and cleared in both callbacks, so only one next-page request
     * runs at a time.
     */
    var isGettingNext = false

    init {
        mProxy = MicSeatDecModel(lifecycle, this)
        Logger.info(TAG, "mUid = $mUid")
    }

    /**
     * 获取麦位装饰数据（已获得、正在用）
     */
    fun getUsingAndAcquireDec() {
        Logger.info(TAG, "getUsingAndAcquireDec")
        mProxy?.getMyDec(object : RequestUICallback<PCS_GetUserAcquiredAFRes>() {
            override fun onUIResponse(res: PCS_GetUserAcquiredAFRes?) {
                Logger.info(TAG, "getUsingAndAcquireDec onUIResponse: $res")
                if (res == null) {
                    handleGetUsingAndAcquireFail(-1)
                    return
                }
                if (res.rescode != 0) {
                    handleGetUsingAndAcquireFail(res.rescode)
                    return
                }
                // endTime is compared with now in seconds using strict greater, so a frame whose
                // endTime equals now is dropped; usingAf is passed on unfiltered.
                handleGetUsingAndAcquireSuccess(res.usingAf, res.acquiredAf.filter { it.endTime > System.currentTimeMillis() / 1000L }.filter { !it.isEmpty() })
            }

            override fun onUITimeout() {
                Logger.info(TAG, "getUsingAndAcquireDec onUITimeout")
                handleGetUsingAndAcquireFail(13)
            }
        })
    }

    private fun handleGetUsingAndAcquireFail(rescode: Int) {
        mView?.onGetUsingAndAcquireFail(rescode)
        // 无论成功还是失败，都接着获取总表
        getTotalDecFirst()
    }

    private fun handleGetUsingAndAcquireSuccess(usingAf: AFInfo, acquiredAf: List<AFInfo>) {
        mView?.onGetUsingAndAcquireSuccess(usingAf, acquiredAf)
        // 无论成功还是失败，都接着获取总表
        getTotalDecFirst()
    }

    /**
     * 第一次获取总表，重置变量
     */
    private fun getTotalDecFirst() {
        Logger.info(TAG, "getTotalDecFirst()")
        mCurrentPage = 0
        mAlreadyEmpty = false
        getTotalDec(mCurrentPage, PAGE_SIZE)
    }

    /**
     * 获取下一页的总表
     */
    fun getTotalDecNext() {
        if (isGettingNext || mAlreadyEmpty) return
        isGettingNext = true
        Logger.info(TAG, "getTotalDecNext()")
        mCurrentPage ++
        getTotalDec(mCurrentPage, PAGE_SIZE)
    }

    /**
     * 获取麦位装饰总表
     */
    private fun getTotalDec(page: Int, pageSize: Int) {
        Logger.info(TAG, "getTotalDec page = $page")
        mProxy?.getTotalDec(page, pageSize, object : RequestUICallback<PCS_GetAvatarFrameListRes>() {
            override fun onUIResponse(res: PCS_GetAvatarFrameListRes?) {
                Logger.info(TAG, "getTotalDec onUIResponse: $res")
                // Cleared before the result is checked, so a failed page also lets the next call
                // retry.
                isGettingNext = false
                if (res == null) {
                    handleGetTotalDecFail(page == 0, -1)
                    return
                }
                if (res.rescode != 0) {
                    handleGetTotalDecFail(page == 0, res.rescode)
                    return
                }
                // Copies afList into a new list and hands on a read-only snapshot of it.
                ArrayList<AFInfo>().apply {
                    addAll(res.afList)
                }.toList().let {
                    // The first page replaces the whole list, and an empty first page marks the
                    // end.
                    if (page == 0) {
                        mTotalDec.clear()
                        mTotalDec.addAll(it)
                        mAlreadyEmpty = it.isEmpty()
                        handleGetTotalDecSuccess(page == 0, it)
                    } else {
                        // Items already in mTotalDec, by AFInfo equality, are skipped; if all 20
                        // items of a page were seen before, newList is empty and paging stops.
                        val newList = it.filter { item -> !mTotalDec.contains(item) }
                        mTotalDec.addAll(newList)
                        mAlreadyEmpty = newList.isEmpty()
                        handleGetTotalDecSuccess(page == 0, newList)
                    }
                }
            }

            override fun onUITimeout() {
                Logger.info(TAG, "getTotalDec onUITimeout")
                isGettingNext = false
                handleGetTotalDecFail(page == 0, 13)
            }
        })
    }

    private fun handleGetTotalDecFail(isFirst: Boolean, errorCode: Int) {
        // Rolls back a failed later page so the next call asks for it again: a failure on page 2
        // sets mCurrentPage back to 1, and the next call requests 2. A failed first page leaves 0.
        if (!isFirst && mCurrentPage > 0) mCurrentPage--
        mView?.onGetTotalDecFail(isFirst, errorCode)
    }

    private fun handleGetTotalDecSuccess(isFirst: Boolean, afList: List<AFInfo>) {
        mView?.onGetTotalDecSuccess(isFirst, afList)
    }

    /**
     * 存储装饰数据
     */
    fun saveMyDec(oldDecId: Int, newDecId: Int, roomId: Long) {
        Logger.info(TAG, "saveMyDec oldDecId: $oldDecId, newDecId: $newDecId, roomId: $roomId")
        mProxy?.saveMyDec(oldDecId, newDecId, roomId, object : RequestUICallback<PCS_UpdateUsingAvatarFrameRes>() {
            override fun onUIResponse(res: PCS_UpdateUsingAvatarFrameRes?) {
                Logger.info(TAG, "saveMyDec onUIResponse: $res")
                if (res == null) {
                    handleSaveUsingDecFail(-1)
                    return
                }
                if (res.rescode != 0) {
                    handleSaveUsingDecFail(res.rescode)
                    return
                }
                // The view gets both ids plus the frame list returned by the server.
                handleSaveUsingDecSuccess(oldDecId, newDecId, res.uaf)
            }

            override fun onUITimeout() {
                Logger.info(TAG, "saveMyDec onUITimeout")
                handleSaveUsingDecFail(13)
            }
        })
    }

    private fun handleSaveUsingDecFail(rescode: Int) {
        mView?.onSaveUsingDecFail(rescode)
    }

    private fun handleSaveUsingDecSuccess(oldDecId: Int, newDecId: Int, uaf: List<AFInfo>) {
        mView?.onSaveUsingDecSuccess(oldDecId, newDecId, uaf)
    }

    companion object {
        const val TAG = "MicSeatDecPresenter"
        /**
         * Number of frames asked for in each total-list request.
         */
        const val PAGE_SIZE = 20
    }
}
