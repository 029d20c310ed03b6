/*
 * Relays a level-info response or failure code for the wrapped listener through LetUtil, then
 * clears the reference. Only the first callback carries the original listener, and any later one
 * passes null.
 */
package com.yy.sdk.module.userinfo;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

public class GetUserLevelInfoListenerWrapper extends IGetUserLevelInfoListener.Stub {
    private IGetUserLevelInfoListener mListener;

    public GetUserLevelInfoListenerWrapper(IGetUserLevelInfoListener listener) {
        mListener = listener;
    }

    @Override
    public void onSuccess(PCS_GetUserLevelInfoRes res) throws RemoteException {
        LetUtil.notifyGetUserLevelInfoSuccess(mListener, res);
        mListener = null;
    }

    @Override
    public void onFail(int resCode) throws RemoteException {
        LetUtil.notifyGetUserLevelInfoFail(mListener, resCode);
        mListener = null;
    }

}
