/*
 * Wraps a snatch-candy listener as a Binder stub that forwards the result through LetUtil and then
 * lets go of the target.
 */
package com.yy.sdk.module.prop;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

import java.util.List;

public class SnatchCandyGiftListenerWrapper extends ISnatchCandyGiftListener.Stub {
    private ISnatchCandyGiftListener mListener;

    public SnatchCandyGiftListenerWrapper(ISnatchCandyGiftListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onSnatchCandyGiftSuccess(int orderId, long roomId, List<SnatchInfo> snatchInfos) throws RemoteException {
        LetUtil.notifySnatchCandyGiftSuccess(this.mListener, orderId, roomId, snatchInfos);
        // After the first notification the reference is null, so this wrapper does not keep the
        // wrapped listener alive.
        this.mListener = null;
    }

    @Override
    public void onSnatchCandyGiftFailed(int resCode) throws RemoteException {
        LetUtil.notifySnatchCandyGiftFailed(this.mListener, resCode);
        this.mListener = null;
    }
}
