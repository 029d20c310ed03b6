/*
 * Reports an ordinary gift sent inside a room, for the giveGiftV2 calls made with a room id.
 * Success shows the sent toast and hands the original GiftInfo to callback. Failure shows a toast
 * picked by code and then calls onFailed with that code. Unlike PlainGiftResultListener, code 432
 * shows nothing and unmatched codes use the blacklist message.
 */
package com.drarario.daily.hello;

import android.os.RemoteException;

import com.yy.huanju.R;
import com.yy.huanju.gift.DefaultGiftResultListener;
import com.yy.sdk.module.gift.GiftInfo;

import sg.bigo.common.ToastUtils;

final class GiftResultListener extends DefaultGiftResultListener {

    final DrararioHelloAdapter outer;
    final DrararioHelloAdapter.ResultCallback2<GiftInfo> callback;
    final GiftInfo giftInfo;

    GiftResultListener(DrararioHelloAdapter outer, final DrararioHelloAdapter.ResultCallback2<GiftInfo> callback, final GiftInfo giftInfo) {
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
        // The codes are compared as the SDK sends them; each branch only picks the toast text and
        // its length.
        if (resCode == 432) {
            // 432 不提示
        } else if (resCode == 510) {
            ToastUtils.show(com.drarario.xiaozu.R.string.suspicious_user_pause_recharge, 1);

        } else if (resCode == 420) {
            ToastUtils.show(com.drarario.xiaozu.R.string.cannot_send_gift_to_official, 1);

        } else if (resCode == 30) {
            ToastUtils.show(R.string.error_not_enough_money, 1);

        } else {
            ToastUtils.show(R.string.toast_blacklist_send_gift_fail, 0);
        }

        if (this.callback != null) {
            this.callback.onFailed(resCode);
        }
    }
}
