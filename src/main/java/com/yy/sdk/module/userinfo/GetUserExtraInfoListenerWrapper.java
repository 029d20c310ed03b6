/*
 * Relays fetched contact structs or a failure code for the wrapped extra-info listener through
 * LetUtil, then clears the reference. Only the first callback carries the original listener, and
 * any later one passes null.
 */
package com.yy.sdk.module.userinfo;

import android.os.RemoteException;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.outlets.LetUtil;

public class GetUserExtraInfoListenerWrapper extends IGetUserExtraInfoListener.Stub {
    private IGetUserExtraInfoListener mListener;
    
    public GetUserExtraInfoListenerWrapper(IGetUserExtraInfoListener listener) {
        mListener = listener;
    }

    @Override
    public void onFetchSucceed(ContactInfoStruct[] structs) throws RemoteException {
        LetUtil.notifyGetUserExtraInfoSucceed(mListener, structs);
        mListener = null;
    }

    @Override
    public void onFetchFailed(int error) throws RemoteException {
        LetUtil.notifyGetUserExtraInfoFailed(mListener, error);
        mListener = null;
    }
}
