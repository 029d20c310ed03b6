/*
 * Fetches the user's real-name authentication status and teenager-mode flag from the server and
 * caches both in shared preferences. getRealNameAuthInfoReq sends one request with the next
 * sequence id and writes both values only on a successful reply. The cached teenager-mode flag is
 * what AdolescentModeManager reads to choose its dialog link text.
 */
package com.yy.huanju.safe.model

import com.yy.huanju.safe.proto.PCS_GetRealnameAuthInfoReq
import com.yy.huanju.safe.proto.PCS_GetRealnameAuthInfoRes
import com.yy.huanju.sharepreference.SharePrefManager
import sg.bigo.common.AppContext
import sg.bigo.sdk.network.ipc.ProtoSourceHelper
import sg.bigo.svcapi.RequestUICallback

object RealNameAuthManager {
    /**
     * 未实名认证
     */
    const val REALNAME_AUTH_UNCHECK = 0
    /**
     * 实名认证中
     */
    const val REALNAME_AUTH_CHECKING = 1
    /**
     * 实名认证不通过
     */
    const val REALNAME_AUTH_CHECKFAIL = 2
    /**
     * 实名认证成功为未成年状态
     */
    const val REALNAME_AUTH_CHECKED_NOT_ADULT = 3
    /**
     * 实名认证成功为成年状态
     */
    const val REALNAME_AUTH_CHECKED_ADULT = 4
    /**
     * 实名认证超时或未认证
     */
    const val REALNAME_AUTH_TIME_OUT= 5

    /**
     * 从server获取实名认证状态、青少年模式状态
     */
    fun getRealNameAuthInfoReq(){
        val req = PCS_GetRealnameAuthInfoReq()
        req.seqid = ProtoSourceHelper.nextSeqId()
        ProtoSourceHelper.getInstance().sendWithCallback(req, object : RequestUICallback<PCS_GetRealnameAuthInfoRes>() {
            override fun onUIResponse(response: PCS_GetRealnameAuthInfoRes?) {
                response.toString()
                // Only a non-null reply with rescode 200 updates preferences; any other reply
                // leaves the cached values unchanged.
                if (response != null && response.rescode == 200) {
                    // The switch is stored as on only when enabled_teenager_mode equals 1; any
                    // other value stores it as off.
                    SharePrefManager.setParentCtrlSwitch(AppContext.getContext(), response.enabled_teenager_mode == 1)
                    SharePrefManager.setRealNameAuthStatus(AppContext.getContext(), response.auth_status)
                }
            }
            // A timeout is ignored, so the stored values stay as they were until a later request
            // succeeds.
            override fun onUITimeout() {
            }
        })
    }
}
