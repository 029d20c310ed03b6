/*
 * Binder-side adapter for the invite gift callback. It passes the first success, with all nine
 * fields in their original order, or the first error code to LetUtil together with the wrapped
 * listener, and then clears that reference.
 */
package com.yy.sdk.module.expand;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

public class GetUserUrlInviteGiftInfoListenerWrapper extends IGetUserUrlInviteGiftInfoListener.Stub {
    private IGetUserUrlInviteGiftInfoListener mListener;

    public GetUserUrlInviteGiftInfoListenerWrapper(IGetUserUrlInviteGiftInfoListener listener) {
        this.mListener = listener;
    }

    public void onGetUserUrlInviteGiftInfoReturn(int gtid, int mtid, int exchangerate, String giftName, String imgUrl, int todayGiftNum, int totalGiftNum, String downloadUrl, String infoMap) throws RemoteException {
        LetUtil.notifyGetUserUrlInviteGiftInfoSuccess(this.mListener, gtid, mtid, exchangerate, giftName, imgUrl, todayGiftNum, totalGiftNum, downloadUrl, infoMap);
        // Cleared after forwarding, so the stub stops holding the caller's listener once a result
        // is delivered; a repeated callback would reach LetUtil with null.
        this.mListener = null;
    }

    public void onGetUserUrlInviteGiftInfoError(int errorCode) throws RemoteException {
        LetUtil.notifyGetUserUrlInviteGiftInfoFail(this.mListener, errorCode);
        this.mListener = null;
    }
}
