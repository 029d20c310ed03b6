/*
 * Binder stub that forwards a typed room-list result or error to the wrapped listener through
 * LetUtil, then clears its reference. This lets the wrapped listener be collected after the first
 * callback, and any later callback passes null to LetUtil.
 */
package com.yy.sdk.module.chatroom;

import android.os.RemoteException;

import com.yy.huanju.outlets.LetUtil;


import java.util.List;
import java.util.Map;

/**
 * 把 IGetRoomWithExtraListListener 的结果经 LetUtil 转到 UI 线程，首次回调后即释放被包装的 listener。
 */
public class GetRoomWithTypeListListenerWrapper extends IGetRoomWithExtraListListener.Stub {
    private IGetRoomWithExtraListListener mListener;

    public GetRoomWithTypeListListenerWrapper(IGetRoomWithExtraListListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onGetRoomListError(int error) throws RemoteException {
        LetUtil.notifyGetRoomWithTypeListError(mListener, error);
        mListener = null;
    }

    @Override
    public void onGetRoomListReturn(List<RoomInfo> rooms, Map roomTypes, Map roomExtras, byte action) throws RemoteException {
        LetUtil.notifyGetRoomListWithTypeReturn(mListener, rooms, roomTypes, roomExtras, action);
        // Both maps and the action byte are passed on unchanged. The reference is cleared only
        // after LetUtil has received it.
        mListener = null;
    }
}
