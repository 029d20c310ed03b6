/*
 * Adapts the SDK batch gift reply to GiftListCallback for fetchGiftsByUid. The gifts reach
 * callback as a fixed-size list backed by the reply array. Neither resCode nor the money info is
 * passed on, and failures do not reach callback at all.
 */
package com.drarario.daily.hello;

import android.os.RemoteException;

import com.yy.huanju.gift.DefaultGiftResultListener;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.MoneyInfo;

import java.util.Arrays;

public final class GiftListListener extends DefaultGiftResultListener {

    final DrararioHelloAdapter outer;
    final DrararioHelloAdapter.GiftListCallback callback;

    public GiftListListener(DrararioHelloAdapter outer, final DrararioHelloAdapter.GiftListCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onBatchGetGiftByUid(int resCode, GiftInfo[] gifts, MoneyInfo[] moneys) throws RemoteException {
        this.callback.onGiftsLoaded(Arrays.<GiftInfo>asList(gifts));
    }

    @Override
    public void onOpFailed(int resCode) throws RemoteException {

    }
}
