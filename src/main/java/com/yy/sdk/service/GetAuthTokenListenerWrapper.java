/*
 * Wraps an IGetAuthTokenListener in a Binder stub that can be passed across processes, and
 * forwards each token result to LetUtil along with the wrapped listener.
 */
package com.yy.sdk.service;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

/**
 * 把 IGetAuthTokenListener 的结果经 LetUtil 转到 UI 线程，首次回调后即释放被包装的 listener。
 */
public class GetAuthTokenListenerWrapper extends IGetAuthTokenListener.Stub {
    private IGetAuthTokenListener mListener;

    public GetAuthTokenListenerWrapper(IGetAuthTokenListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onGetTokenSuccess(int seqId, String token, int expired) throws RemoteException {
        LetUtil.notifyGetTokenSuccess(mListener, seqId, token, expired);
        // Clearing the reference after a result lets the wrapped listener be collected even while
        // this stub object is still referenced.
        mListener = null;
    }

    @Override
    public void onGetTokenFailed(int reason) throws RemoteException {
        LetUtil.notifyGetTokenFailed(mListener, reason);
        mListener = null;
    }
}
