/*
 * Wraps an ISearchStrangeListener so that its result is forwarded through LetUtil once. After
 * success or failure the wrapped listener is released. Any later callback passes LetUtil a null
 * listener.
 */
package com.yy.sdk.module.search;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

import java.util.List;

public class SearchStrangeListenerWrapper extends ISearchStrangeListener.Stub {

    private ISearchStrangeListener mListener;

    public SearchStrangeListenerWrapper(ISearchStrangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSearchStrangeSuccess(List<SearchStrangeInfo> infoList) throws RemoteException {
        LetUtil.notifySearchStrangeSucess(mListener, infoList);
        mListener = null;
    }

    @Override
    public void onSearchStrangeFailed(int statusCode) throws RemoteException {
        LetUtil.notifySearchStrangeFailed(mListener, statusCode);
        mListener = null;
    }

}
