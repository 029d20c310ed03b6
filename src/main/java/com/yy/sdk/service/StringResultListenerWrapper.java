/*
 * Wraps an IStringResultListener and forwards the result string or failure code through LetUtil.
 * After either callback it clears the field, so the wrapped listener is handed on at most once and
 * later calls pass null.
 */
package com.yy.sdk.service;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

/**
 * A wrapper of IStringResultListener
 */
public class StringResultListenerWrapper extends IStringResultListener.Stub {
    IStringResultListener mStringResultListener;

    public StringResultListenerWrapper(IStringResultListener stringResultListener) {
        mStringResultListener = stringResultListener;
    }

    @Override
    public void onGetSuccess(String resultString) throws RemoteException {
        // The result string is passed on unchanged, then the reference is dropped.
        LetUtil.notifyStringResulSuccess(mStringResultListener, resultString);
        mStringResultListener = null;
    }

    @Override
    public void onGetFailed(int res) throws RemoteException {
        LetUtil.notifyStringResultFailed(mStringResultListener, res);
        mStringResultListener = null;
    }
}
