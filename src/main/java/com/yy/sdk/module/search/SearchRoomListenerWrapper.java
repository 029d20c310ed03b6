/*
 * Wraps an ISearchRoomListener so that its result is passed on through LetUtil once. After either
 * success or failure, the wrapped listener is dropped. Any later callback hands LetUtil a null
 * listener.
 */
package com.yy.sdk.module.search;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;

import java.util.List;

public class SearchRoomListenerWrapper extends ISearchRoomListener.Stub {

    private ISearchRoomListener mListener;

    public SearchRoomListenerWrapper(ISearchRoomListener listener) {
        mListener = listener;
    }

    @Override
    public void onSearchRoomSuccess(List<SearchRoomInfo> roomList, int newReadPos) throws RemoteException {
        LetUtil.notifySearchRoomSuccess(mListener, roomList, newReadPos);
        mListener = null;
    }

    @Override
    public void onSearchRoomFailed(int resCode) throws RemoteException {
        LetUtil.notifySearchRoomFailed(mListener, resCode);
        mListener = null;
    }

}
