/*
 * Binder-side adapter that passes the gift list, or the failure code, to LetUtil together with the
 * wrapped listener. After either callback it clears its own reference, so only the first answer
 * reaches that listener.
 */
package com.yy.sdk.module.prop;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;


import java.util.List;

/**
 * 把 IGetPropGiftListListener 的结果经 LetUtil 转到 UI 线程，首次回调后即释放被包装的 listener。
 */
public class GetPropGiftListListenerWrapper extends IGetPropGiftListListener.Stub {
    private IGetPropGiftListListener mListener;

    public GetPropGiftListListenerWrapper(IGetPropGiftListListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onGetPropGiftListSuccess(List<YuanBaoGiftInfo> giftInfos, String sign) throws RemoteException {
        LetUtil.notifyGetPropGiftListSuccess(mListener, giftInfos, sign);
        // Clearing the field lets the caller's listener be collected, even while the remote side
        // still holds this binder.
        mListener = null;
    }

    @Override
    public void onGetPropGiftListFailed(int code) throws RemoteException {
        LetUtil.notifyGetPropGiftListFailed(mListener, code);
        mListener = null;
    }
}
