/*
 * Binder stub that forwards a room-list result or error to the wrapped listener through LetUtil,
 * then clears its reference. The wrapped listener can be collected once the first callback has
 * run. Any later callback hands LetUtil a null listener.
 */
package com.yy.sdk.module.chatroom;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;


import java.util.List;
import java.util.Map;

/**
 * 把 IGetRoomListListener 的结果经 LetUtil 转到 UI 线程，首次回调后即释放被包装的 listener。
 */
public class GetRoomListListenerWrapper extends IGetRoomListListener.Stub {
    private IGetRoomListListener mListener;

    public GetRoomListListenerWrapper(IGetRoomListListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onGetRoomListError(int error) throws RemoteException {
        LetUtil.notifyGetRoomListError(mListener, error);
        // The clear comes after the notify call, so the listener is still set when it is handed
        // over.
        mListener = null;
    }

    @Override
    public void onGetRoomListReturn(List<RoomInfo> rooms, Map roomTypes, byte action) throws RemoteException {
        LetUtil.notifyGetRoomListReturn(mListener, rooms, roomTypes, action);
        mListener = null;
    }
}
