/*
 * Handles the result of a limited gift request made inside a room. A timeout reports code 13, and
 * a null reply is ignored with no callback. Success stores a local gift record through the
 * database handler, shows the sent toast and hands back the GiftInfo. Any other code shows a toast
 * chosen by code and reports that code through onFailed.
 */
package com.drarario.daily.hello;

import com.drarario.daily.UserModel;
import com.yy.huanju.R;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.protocol.gift.PCS_GiveLimitGiftInHelloRoomAck;
import com.yy.sdk.util.Daemon;

import sg.bigo.common.ToastUtils;
import sg.bigo.svcapi.RequestUICallback;

class LimitGiftAckCallback extends RequestUICallback<PCS_GiveLimitGiftInHelloRoomAck> {

    final DrararioHelloAdapter outer;
    final DrararioHelloAdapter.ResultCallback2<GiftInfo> callback;
    final UserModel toUser;
    final GiftInfo giftInfo;
    final int count;

    LimitGiftAckCallback(DrararioHelloAdapter outer, final DrararioHelloAdapter.ResultCallback2<GiftInfo> callback, final UserModel toUser, final GiftInfo giftInfo, final int count) {
        this.outer = outer;
        this.callback = callback;
        this.toUser = toUser;
        this.giftInfo = giftInfo;
        this.count = count;
    }

    @Override
    public void onUITimeout() {
        if (this.callback != null) {
            this.callback.onFailed(13);
        }
    }

    @Override
    public void onUIResponse(PCS_GiveLimitGiftInHelloRoomAck ack) {
        if (ack == null) {
            return;
        }

        if (ack.resCode == 200) {
            // The record write is queued on the database handler instead of running here, and
            // GiftSentRunnable reads toUser, giftInfo and count from this object.
            Daemon.dbHandler().post(new GiftSentRunnable(this));

            ToastUtils.show(R.string.gift_offline_send_toast, 0);
            if (this.callback != null) {
                this.callback.onSuccess2(this.giftInfo);
            }
        } else {
            // 510 and 420 each get their own long toast; every other code gets a short generic
            // one.
            if (ack.resCode == 510) {
                ToastUtils.show(com.drarario.xiaozu.R.string.suspicious_user_pause_recharge, 1);

            } else if (ack.resCode == 420) {
                ToastUtils.show(com.drarario.xiaozu.R.string.cannot_send_gift_to_official, 1);
            } else {
                ToastUtils.show("礼物送出失败", 0);
            }

            if (this.callback != null) {
                this.callback.onFailed(ack.resCode);
            }
        }
    }
}
