/*
 * Asks the server for the user's roulette switch. A successful response is posted on the default
 * EventBus and stored in ConfigCache2 as a boolean. A timeout is only logged and leaves the cached
 * value unchanged.
 */
package com.yy.huanju.chatroom.chests.lottery.model

import com.drarario.daily.cache2.ConfigCache2
import com.yy.huanju.chatroom.chests.lottery.proto.PCS_GetUserRouletteSwitchReq
import com.yy.huanju.chatroom.chests.lottery.proto.PCS_GetUserRouletteSwitchRes
import org.greenrobot.eventbus.EventBus
import sg.bigo.log.Logger
import sg.bigo.sdk.network.ipc.ProtoSourceHelper
import sg.bigo.svcapi.RequestUICallback

object LotteryManager {

    private const val TAG: String = "LotteryManager"

    /**
     * 拉取抽奖总开关
     */
    fun pullLotterySwitch() {
        ProtoSourceHelper.getInstance().sendWithCallback(
            PCS_GetUserRouletteSwitchReq().apply {
                // Each request gets a fresh sequence id from ProtoSourceHelper.
                seqid = ProtoSourceHelper.nextSeqId()
                Logger.info(TAG, "PCS_GetUserRouletteSwitchReq :$this")
            },
            object : RequestUICallback<PCS_GetUserRouletteSwitchRes>() {
                override fun onUIResponse(res: PCS_GetUserRouletteSwitchRes) {
                    Logger.info(TAG, "PCS_GetUserRouletteSwitchRes :$res")
                    // Any response code other than 200 is ignored apart from the log line above.
                    if (res.rescode == 200) {
                        EventBus.getDefault().post(res)
                        // Only a switch value of exactly 1 stores true; 0, 2 or any other value
                        // stores false.
                        ConfigCache2.getInstance().setLotterySwitch(res.switch == 1)
                    }
                }

                override fun onUITimeout() {
                    Logger.info(TAG, "PCS_GetUserRouletteSwitchRes :" + "onUITimeout")
                }
            }
        )
    }
}
