/*
 * Reports a gift sent outside any room, for sendGiftV2. Success shows the sent toast and hands
 * back the original GiftInfo. Each failure shows a toast chosen by code and then calls onFailed
 * with that code. Compared with GiftResultListener, every code gets a toast, the 510 toast is
 * short instead of long, and unmatched codes use the generic failure text.
 */
package com.drarario.daily.hello;

import android.os.RemoteException;

import com.yy.huanju.R;
import com.yy.huanju.gift.DefaultGiftResultListener;
import com.yy.sdk.module.gift.GiftInfo;

import sg.bigo.common.ToastUtils;

final class PlainGiftResultListener extends DefaultGiftResultListener {
    final DrararioHelloAdapter outer;
    final DrararioHelloAdapter.ResultCallback2<GiftInfo> callback;
    final GiftInfo giftInfo;

    PlainGiftResultListener(DrararioHelloAdapter outer, final DrararioHelloAdapter.ResultCallback2<GiftInfo> callback, final GiftInfo giftInfo) {
        this.outer = outer;
        this.callback = callback;
        this.giftInfo = giftInfo;
    }

    @Override
    public void onGiveGiftV2(int resCode, String resMsg) throws RemoteException {
        ToastUtils.show(R.string.gift_offline_send_toast, 0);
        if (this.callback != null) {
            this.callback.onSuccess2(this.giftInfo);
        }
    }

    @Override
    public void onOpFailed(int resCode) throws RemoteException {
        if (resCode == 510) {
            ToastUtils.show(com.drarario.xiaozu.R.string.suspicious_user_pause_recharge, 0);

        } else if (resCode == 420) {
            ToastUtils.show(com.drarario.xiaozu.R.string.cannot_send_gift_to_official, 1);

        } else if (resCode == 30) {
            ToastUtils.show(R.string.error_not_enough_money, 1);

        } else {
            ToastUtils.show("礼物送出失败", 0);
        }

        if (this.callback != null) {
            this.callback.onFailed(resCode);
        }
    }

}
