/*
 * Adapts a listener into a Binder stub that can be handed to IExpandManager. The first result,
 * success or error, is forwarded through LetUtil, and then the wrapped listener is dropped, so any
 * later callback passes null to LetUtil.
 */
package com.yy.sdk.module.expand;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

public class GetHomePageRuleInfoListenerWrapper extends IGetHomePageRuleInfoListener.Stub {
    private IGetHomePageRuleInfoListener mListener;

    public GetHomePageRuleInfoListenerWrapper(IGetHomePageRuleInfoListener listener) {
        this.mListener = listener;
    }

    public void onGetHomePageRuleInfoReturn(String information, String ruleMsg, long lastUpdateTime) throws RemoteException {
        LetUtil.notifyGetHomePageRuleInfoSuccess(this.mListener, information, ruleMsg, lastUpdateTime);
        this.mListener = null;
    }

    public void onGetHomePageRuleInfoError(int errorCode) throws RemoteException {
        LetUtil.notifyGetHomePageRuleInfoFail(this.mListener, errorCode);
        this.mListener = null;
    }
}
