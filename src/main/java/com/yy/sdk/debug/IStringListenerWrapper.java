package com.yy.sdk.debug;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

/**
 * Forwards the first string it receives to the wrapped listener through LetUtil, then drops its
 * reference to that listener.
 */
public class IStringListenerWrapper extends IStringListener.Stub {
    private IStringListener mListener;

    public IStringListenerWrapper(IStringListener listener) {
        mListener = listener;

    }

    @Override
    public void onReturn(String str) throws RemoteException {
        LetUtil.notifyGetStringListener(mListener, str);
        // Clearing the field makes any later onReturn pass null instead of the original listener
        // to notifyGetStringListener.
        mListener = null;
    }
}
