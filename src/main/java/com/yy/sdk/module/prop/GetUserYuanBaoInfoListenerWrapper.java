/*
 * Binder-side adapter that passes the yuanBao count and sign, or the failure code, to LetUtil with
 * the wrapped listener. After either callback it drops its reference.
 */
package com.yy.sdk.module.prop;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

/**
 * 把 IGetUserYuanBaoInfoListener 的结果经 LetUtil 转到 UI 线程，首次回调后即释放被包装的 listener。
 */
public class GetUserYuanBaoInfoListenerWrapper extends IGetUserYuanBaoInfoListener.Stub {
    private IGetUserYuanBaoInfoListener mListener;

    public GetUserYuanBaoInfoListenerWrapper(IGetUserYuanBaoInfoListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onGetUserYuanBaoInfoSuccess(int yuanBaoCount, String sign) throws RemoteException {
        LetUtil.notifyGetUserYuanBaoInfoSuccess(mListener, yuanBaoCount, sign);
        // After this, a repeated callback would pass null to LetUtil instead of the original
        // listener.
        mListener = null;
    }

    @Override
    public void onGetUserYuanBaoInfoFailed(int code) throws RemoteException {
        LetUtil.notifyGetUserYuanBaoInfoFailed(mListener, code);
        mListener = null;
    }
}
