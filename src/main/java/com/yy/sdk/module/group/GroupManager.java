/*
 * Implements the binder-side IGroupManager service by delegating each room request to a
 * ChatRoomShakeHands instance. The constructor builds a GroupDBHandler first and passes it, with
 * the link manager, task client, config, context and alert listener, into ChatRoomShakeHands.
 * setGroupEventListener then points that same handler at a client's event listener, so events
 * raised through the handler reach the client.
 */
package com.yy.sdk.module.group;

import android.content.Context;
import android.os.RemoteException;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.chatroom.IGetDefRoomListListener;
import com.yy.sdk.module.chatroom.IGetMyRoomListener;
import com.yy.sdk.module.chatroom.IGetRoomListListener;
import com.yy.sdk.module.chatroom.IGetRoomListViaUserListener;
import com.yy.sdk.module.chatroom.IGetRoomWithExtraListListener;

import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.linkd.LinkdManager;

public class GroupManager extends IGroupManager.Stub {
    private ChatRoomShakeHands mShakeHands;
    private GroupDBHandler mGroupDBHandler;
    private LinkdManager mDataSource;
    private EventListener mAlertManager;

    public GroupManager(Context context, YYConfig config, LinkdManager dataSource,
                        EventListener alertManager, ServiceClient mTaskManager) {
        this.mDataSource = dataSource;
        this.mAlertManager = alertManager;
        // Must be created before mShakeHands, because the handler is a constructor argument of
        // ChatRoomShakeHands.
        this.mGroupDBHandler = new GroupDBHandler(context, config, this);
        this.mShakeHands = new ChatRoomShakeHands(this.mDataSource, mTaskManager, config, context, this.mGroupDBHandler,this.mAlertManager);
    }

    @Override
    public void setGroupEventListener(IGroupEventListener listener) {
        // Each call replaces the previously set listener instead of adding another one.
        this.mGroupDBHandler.setGroupEventListener(listener);
    }

    @Override
    public void pullMyRoom(IGetMyRoomListener listener) throws RemoteException {
        // The pull methods return nothing and pass their arguments and listener straight through;
        // any result has to come back through the listener argument.
        this.mShakeHands.reqPullMyRoomInfo(listener);
    }

    @Override
    public void pullRoomList(int size, long ts, int userState, int userFlag, IGetRoomWithExtraListListener listener) throws RemoteException {
        this.mShakeHands.reqPullRoomList(size, ts, userState, userFlag, listener);
    }

    @Override
    public void pullRoomInfos(long[] roomIds, IGetRoomListListener listener) {
        this.mShakeHands.pullRoomInfos(roomIds, listener);
    }

    @Override
    public void pullDefRoom(IGetDefRoomListListener listener) throws RemoteException {
        this.mShakeHands.reqPullDefRoomList(listener);
    }

    @Override
    public void pullRoomListViaUsers(int[] uids, IGetRoomListViaUserListener listener) throws RemoteException {
        this.mShakeHands.reqPullRoomsViaUsers(uids, listener);
    }
    public void reset() {


    }

}
