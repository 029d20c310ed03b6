/*
 * Wraps an ISearchUserListener so that its result is forwarded through LetUtil once. After success
 * or failure the wrapped listener is set to null. A repeated callback therefore hands LetUtil
 * null.
 */
package com.yy.sdk.module.search;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

import java.util.List;

public class SearchUserListenerWrapper extends ISearchUserListener.Stub {

    private ISearchUserListener mListener;

    public SearchUserListenerWrapper(ISearchUserListener listener) {
        mListener = listener;
    }

    @Override
    public void onSearchUserSuccess(List<SearchUserInfo> userList) throws RemoteException {
        LetUtil.notifySearchUserSuccess(mListener, userList);
        mListener = null;
    }

    @Override
    public void onSearchUserFailed(int resCode) throws RemoteException {
        LetUtil.notifySearchUserFailed(mListener, resCode);
        mListener = null;
    }

}
