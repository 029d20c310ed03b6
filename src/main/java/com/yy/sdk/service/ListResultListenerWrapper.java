/*
 * Binder callback that relays the first list result or failure code to the wrapped listener
 * through LetUtil.
 */
package com.yy.sdk.service;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

import java.util.List;

public class ListResultListenerWrapper extends IListResultListener.Stub {
    private IListResultListener mListener;

    public ListResultListenerWrapper(IListResultListener listener) {
        this.mListener = listener;
    }

    public void onGetListSuccess(List<String> list) throws RemoteException {
        LetUtil.notifyGetListSucess(this.mListener, list);
        // Clearing the reference means the wrapper does not keep the listener after one answer.
        this.mListener = null;
    }

    public void onGetListFailed(int res) throws RemoteException {
        LetUtil.notifyGetListFailed(this.mListener, res);
        this.mListener = null;
    }
}
