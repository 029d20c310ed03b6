/*
 * Binder stub for the follower-list listener in which all three callbacks ignore their arguments.
 * It can be supplied where a listener is required but its results and errors are not needed.
 */
package com.yy.sdk.module.userinfo;

import android.os.RemoteException;

/**
 * Default remote listener implementation whose callbacks do nothing.
 */
public class DefaultAppUserInfoRemoteListener extends IAppUserInfoRemoteListener.Stub {

    @Override
    public void onGetFollowerListReturn(int[] followerUids) throws RemoteException {

    }

    @Override
    public void onUpdateFollowerListReturn(int resCode) throws RemoteException {

    }

    @Override
    public void onError(int errCode) throws RemoteException {

    }

}
