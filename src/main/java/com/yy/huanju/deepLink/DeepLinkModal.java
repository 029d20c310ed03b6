/*
 * Fetches the rooms of a set of users and hands the answer to a callback the caller supplies.
 * getRoomListViaUsers stores the callback in a field and passes an anonymous listener to
 * GetRoomInfoLet.pullRoomsViaUsersList. That listener forwards either the room map or an error
 * code to the callback captured at call time. After forwarding, it clears the field only when the
 * field still holds that same callback.
 */
package com.yy.huanju.deepLink;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.module.chatroom.IGetRoomListViaUserListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;

import java.util.Map;

public class DeepLinkModal {

    private DeepLinkModalCallBack mDeepLinkModalCallBack;

    public interface DeepLinkModalCallBack {
        void onGetRoomListViaUserReturn(Map<Integer, RoomInfo> map);

        void onGetRoomListViaUserError(int i);
    }

    public static class DefaultDeepLinkModalCallBack implements DeepLinkModalCallBack {
        @Override
        public void onGetRoomListViaUserReturn(Map<Integer, RoomInfo> map) {
        }

        @Override
        public void onGetRoomListViaUserError(int i) {
        }
    }

    public void getRoomListViaUsers(int[] uids, DeepLinkModalCallBack mDeepLinkModalCallBack) {
        this.mDeepLinkModalCallBack = mDeepLinkModalCallBack;
        // The listener reads this local copy, not the field, so a later call that overwrites the
        // field cannot redirect this request's answer.
        final DeepLinkModalCallBack callBack = mDeepLinkModalCallBack;
        GetRoomInfoLet.pullRoomsViaUsersList(uids, new IGetRoomListViaUserListener() {
            @Override
            public void onGetRoomListViaUserReturn(Map map) throws RemoteException {
                if (callBack != null) {
                    callBack.onGetRoomListViaUserReturn(map);
                    // This is a reference check. If call A is followed by call B before A answers,
                    // A's answer goes to A and the field keeps B.
                    if (DeepLinkModal.this.mDeepLinkModalCallBack == callBack) {
                        DeepLinkModal.this.mDeepLinkModalCallBack = null;
                    }
                }
            }

            @Override
            public void onGetRoomListViaUserError(int errorCode) throws RemoteException {
                if (callBack != null) {
                    callBack.onGetRoomListViaUserError(errorCode);
                    if (DeepLinkModal.this.mDeepLinkModalCallBack == callBack) {
                        DeepLinkModal.this.mDeepLinkModalCallBack = null;
                    }
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }
}
