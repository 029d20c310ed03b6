/*
 * Wraps an IResultListener and forwards success or failure to it through LetUtil. After either
 * callback it drops the reference, so any later callback passes null to LetUtil.
 */
package com.yy.sdk.service;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

/**
 * A wrapper of IResultListener
 */
public class ResultListenerWrapper extends IResultListener.Stub {

    private IResultListener mListener;

    public ResultListenerWrapper(IResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onOpSuccess() throws RemoteException {
        // Success is reported as true with code 0.
        LetUtil.notifyResult(mListener, true, 0);
        mListener = null;
    }

    @Override
    public void onOpFailed(int errCode, String reason) throws RemoteException {
        LetUtil.notifyResult(mListener, false, errCode, reason);
        mListener = null;
    }
}
