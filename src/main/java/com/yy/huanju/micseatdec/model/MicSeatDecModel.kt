/*
 * Stateless data layer for mic-seat decorations. Each method passes its arguments straight to
 * MicSeatDecProtoHelper together with the caller's callback, so results reach the presenter only
 * through those callbacks. The lifecycle and presenter go to BaseMode and are not used here.
 */
package com.yy.huanju.micseatdec.model

import androidx.lifecycle.Lifecycle
import com.yy.huanju.micseatdec.presenter.MicSeatDecPresenter
import com.yy.huanju.micseatdec.proto.MicSeatDecProtoHelper
import com.yy.huanju.micseatdec.proto.PCS_GetAvatarFrameListRes
import com.yy.huanju.micseatdec.proto.PCS_GetUserAcquiredAFRes
import com.yy.huanju.micseatdec.proto.PCS_UpdateUsingAvatarFrameRes
import sg.bigo.core.mvp.mode.BaseMode
import sg.bigo.svcapi.RequestUICallback

/**
 * 麦位装饰的数据层, 请求都交给 MicSeatDecProtoHelper, 结果只经 callback 返回
 */
class MicSeatDecModel(lifecycle: Lifecycle, presenter: MicSeatDecPresenter) :
    BaseMode<MicSeatDecPresenter>(lifecycle, presenter) {

    /**
     * 个人主页的已获得与正在使用的装饰
     */
    fun getMyDec(callback: RequestUICallback<PCS_GetUserAcquiredAFRes>) {
        MicSeatDecProtoHelper.getMyDec(callback)
    }

    /**
     * 总表的第 page 页, 每页 pageSize 个
     */
    fun getTotalDec(page: Int, pageSize: Int, callback: RequestUICallback<PCS_GetAvatarFrameListRes>) {
        MicSeatDecProtoHelper.getTotalDec(page, pageSize, callback)
    }

    /**
     * 把正在使用的装饰从 oldDecId 换成 newDecId
     */
    fun saveMyDec(oldDecId: Int, newDecId: Int, roomId: Long, callback: RequestUICallback<PCS_UpdateUsingAvatarFrameRes>) {
        // roomId is passed along unchanged with both ids; the model keeps no record of which
        // decoration is in use.
        MicSeatDecProtoHelper.saveMyDec(oldDecId, newDecId, roomId, callback)
    }
}
