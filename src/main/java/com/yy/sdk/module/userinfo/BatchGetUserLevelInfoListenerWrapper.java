/*
 * Wraps a caller's batch level-info listener in a local Binder stub and passes each success list
 * or error code on through LetUtil. After that it clears the wrapped reference, so only the first
 * callback carries the original listener and any later one passes null.
 */
package com.yy.sdk.module.userinfo;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;
import com.yy.sdk.protocol.userinfo.UserLevelInfo;

import java.util.List;

public class BatchGetUserLevelInfoListenerWrapper extends IBatchGetUserLevelInfoListener.Stub {
    private IBatchGetUserLevelInfoListener mListener;

    public BatchGetUserLevelInfoListenerWrapper(IBatchGetUserLevelInfoListener listener) {
        mListener = listener;
    }

    @Override
    public void onSuccess(List<UserLevelInfo> infoList) throws RemoteException {
        LetUtil.notifyBatchGetUserLevelInfoSuccess(mListener, infoList);
        mListener = null;
    }

    @Override
    public void onFail(int error) throws RemoteException {
        LetUtil.notifyBatchGetUserLevelInfoFail(mListener, error);
        mListener = null;
    }

}
