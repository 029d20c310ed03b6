/*
 * Adapts the SDK garage-car reply to GarageCarListCallback for fetchGarageCarList, one listener
 * per request. The parent class's default handling runs first, then the cars reach callback as a
 * fixed-size list backed by the reply array. Failures are not passed on, so in that case callback
 * hears nothing.
 */
package com.drarario.daily.hello;

import android.os.RemoteException;

import com.yy.huanju.gift.DefaultGiftResultListener;
import com.yy.sdk.module.gift.GarageCarInfoV2;

import java.util.Arrays;

public final class GarageCarListListener extends DefaultGiftResultListener {

    final DrararioHelloAdapter outer;
    final DrararioHelloAdapter.GarageCarListCallback callback;

    public GarageCarListListener(DrararioHelloAdapter outer, final DrararioHelloAdapter.GarageCarListCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onGetGarageCarListAck(final int resCode, final GarageCarInfoV2[] cars) throws RemoteException {
        super.onGetGarageCarListAck(resCode, cars);

        this.callback.onCarsLoaded(Arrays.<GarageCarInfoV2>asList(cars));
    }

    @Override
    public void onOpFailed(int resCode) throws RemoteException {

    }
}
