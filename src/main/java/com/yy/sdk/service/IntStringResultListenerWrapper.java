/*
 * Binder callback that forwards the first result, success or failure, to the wrapped listener
 * through LetUtil and then drops its reference to that listener.
 */
package com.yy.sdk.service;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

public class IntStringResultListenerWrapper extends IIntStringResultListener.Stub {
    private IIntStringResultListener mListener;

    public IntStringResultListenerWrapper(IIntStringResultListener listener) {
        this.mListener = listener;
    }

    public void onGetIntStringFailed(int code) throws RemoteException {
        LetUtil.notifyIntStringResultFailed(this.mListener, code);
        // After this, any further callback would hand LetUtil a null listener.
        this.mListener = null;
    }

    public void onGetIntStringSuccess(int uid, String picName) throws RemoteException {
        LetUtil.notifyIntStringResulSuccess(this.mListener, uid, picName);
        this.mListener = null;
    }
}
