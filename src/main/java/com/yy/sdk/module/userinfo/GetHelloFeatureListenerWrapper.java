/*
 * Relays the wrapped listener's feature-list result or error code through LetUtil, then clears the
 * reference. Only the first callback reaches the original listener, and any later one passes null.
 */
package com.yy.sdk.module.userinfo;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

import java.util.List;

public class GetHelloFeatureListenerWrapper extends IGetHelloFeatureListener.Stub {
    private IGetHelloFeatureListener mListener;

    public GetHelloFeatureListenerWrapper(IGetHelloFeatureListener listener) {
        mListener = listener;
    }

    @Override
    public void onGetHelloFeatureReturn(List<String> featureList) throws RemoteException {
        LetUtil.notifyGetHelloFeatureSucess(mListener, featureList);
        mListener = null;
    }

    @Override
    public void onGetHelloFeatureError(int errorCode) throws RemoteException {
        LetUtil.notifyGetHelloFeatureFailed(mListener, errorCode);
        mListener = null;
    }

}
