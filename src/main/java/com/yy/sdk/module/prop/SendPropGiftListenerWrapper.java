/*
 * Wraps a send-gift listener as a Binder stub that hands each result to LetUtil and then drops the
 * wrapped listener.
 */
package com.yy.sdk.module.prop;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

public class SendPropGiftListenerWrapper extends ISendPropGiftListener.Stub {
    private ISendPropGiftListener mListener;

    public SendPropGiftListenerWrapper(ISendPropGiftListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onSendPropGiftListSuccess(int id, long roomId) throws RemoteException {
        LetUtil.notifySendPropGiftListSuccess(this.mListener, id, roomId);
        // Clearing the reference releases the wrapped listener after the first result, and any
        // later call passes null to LetUtil.
        this.mListener = null;
    }

    @Override
    public void onSendPropGiftListFailed(int resCode, String information) throws RemoteException {
        LetUtil.notifySendPropGiftListFailed(this.mListener, resCode, information);
        this.mListener = null;
    }
}
