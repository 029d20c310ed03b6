/*
 * Static entry points for fetching chat room lists and room details. Most methods take the group
 * manager from YYGlobals and call it with a listener stub or wrapper, returning true once the call
 * is dispatched. If the manager is absent or the remote call throws, they schedule an
 * INVALID_STATE error to the listener and return false. Results from the stubs defined here, and
 * all such early errors, are reposted through a handler bound to the main looper, so callers
 * receive them on the UI thread after the method has returned. pullOtherRoomInfo instead sends a
 * protocol request directly through ProtoSourceHelper.
 */
package com.yy.sdk.outlet;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.huanju.ListenerWrapper;
import com.yy.huanju.outlets.LetUtil;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.module.chatroom.GetRoomListListenerWrapper;
import com.yy.sdk.module.chatroom.GetRoomWithTypeListListenerWrapper;
import com.yy.sdk.module.chatroom.IGetDefRoomListListener;
import com.yy.sdk.module.chatroom.IGetMyRoomListener;
import com.yy.sdk.module.chatroom.IGetRoomListListener;
import com.yy.sdk.module.chatroom.IGetRoomListViaUserListener;
import com.yy.sdk.module.chatroom.IGetRoomWithExtraListListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.group.IGroupManager;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullMyRoomInfoReq;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullMyRoomInfoRes;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class GetRoomInfoLet {

    private static final String TAG = "GetRoomInfoLet";

    /**
     * Shared main-thread handler; every notify helper posts through it, so listener callbacks run
     * on the UI thread whatever thread produced them.
     */
    private static Handler sUIHandler = new Handler(Looper.getMainLooper());

    public static boolean pullMyRoomInfo(final IGetMyRoomListener listener) {
        IGroupManager mgr = YYGlobals.groupManager();
        // A missing manager is reported to the listener as INVALID_STATE rather than thrown; false
        // tells the caller that no request was sent.
        if (mgr == null) {
            notifyGetMyRoomError(listener, YYError.INVALID_STATE);
            return false;
        }

        try {
            // The stub forwards both outcomes to the notify helpers, which repost them to the main
            // thread, because the manager may call back on another thread.
            mgr.pullMyRoom(new IGetMyRoomListener.Stub() {

                @Override
                public final void onGetMyRoomReturn(List<RoomInfo> roominfos)
                        throws RemoteException {
                    notifyGetMyRoomReturn(listener, roominfos);
                }

                @Override
                public final void onGetMyRoomError(int reason)
                        throws RemoteException {
                    notifyGetMyRoomError(listener, reason);
                }
                    
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            notifyGetMyRoomError(listener, YYError.INVALID_STATE);
            return false;
        }
    }

    public static void pullOtherRoomInfo(int uid, RequestUICallback<PCS_HelloPullMyRoomInfoRes> cb){
        // A uid of 0 is rejected without sending anything and without calling cb, so the caller
        // gets no response at all for it.
        if(uid == 0)
            return;
        
        PCS_HelloPullMyRoomInfoReq req = new PCS_HelloPullMyRoomInfoReq();
        req.uid = uid;
        // The sequence id is taken from ProtoSourceHelper before sending, and cb is handed
        // straight to sendWithCallback, so its delivery is governed there rather than by
        // sUIHandler.
        req.seqid = ProtoSourceHelper.getInstance().nextSeqId();
        
        ProtoSourceHelper.getInstance().sendWithCallback(req,cb);
    }
    
    /**
     * 通过特定条件拉取房间号
     * @param roomType
     * @param roomId
     * @param listener
     */
    public static boolean pullRoomList(int roomType,long roomId,int uidNum,
            final IGetRoomWithExtraListListener listener) {
        // roomType, roomId and uidNum are forwarded unchanged along with the fixed value 4; early
        // errors go through LetUtil rather than through this class's own helpers.
        IGroupManager mgr = YYGlobals.groupManager();
        if (mgr == null) {
            LetUtil.notifyGetRoomWithTypeListError(listener, YYError.INVALID_STATE);
            return false;
        }

        try {
            // Success and error results arrive through GetRoomWithTypeListListenerWrapper, so that
            // class sets their delivery thread, not sUIHandler.
            mgr.pullRoomList(roomType, roomId,uidNum,4, new GetRoomWithTypeListListenerWrapper(listener));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetRoomWithTypeListError(listener, YYError.INVALID_STATE);
            return false;
        }
    }

    /**
     * Follows the same dispatch pattern as pullMyRoomInfo: it returns true once the request is
     * handed to the manager, and false after posting INVALID_STATE.
     */
    public static boolean pullDefRoomListInfo(final IGetDefRoomListListener listener){
        IGroupManager mgr = YYGlobals.groupManager();
        if (mgr == null) {
            notifyGetDefRoomListError(listener, YYError.INVALID_STATE);
            return false;
        }

        try {
            mgr.pullDefRoom(new IGetDefRoomListListener.Stub() {

                                @Override
                                public final void onGetDefRoomListReturn(List<RoomInfo> roominfos)
                                        throws RemoteException {
                                    notifyGetDefRoomListReturn(listener, roominfos);
                                }

                                @Override
                                public final void onGetDefRoomListError(int errCode)
                                        throws RemoteException {
                                    notifyGetDefRoomListError(listener, errCode);
                                }

                            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            notifyGetDefRoomListError(listener, YYError.INVALID_STATE);
            return false;
        }

    }

    public static boolean pullRoomInfosReq(long[] roomIds,final IGetRoomListListener listener){
        IGroupManager mgr = YYGlobals.groupManager();
        if (mgr == null) {
            LetUtil.notifyGetRoomListError(listener, YYError.INVALID_STATE);
            return false;
        }

        try {
            // The roomIds array is handed to the manager as given; results come back through
            // GetRoomListListenerWrapper and early errors through LetUtil.
            mgr.pullRoomInfos(roomIds, new GetRoomListListenerWrapper(listener));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetRoomListError(listener, YYError.INVALID_STATE);
            return false;
        }
    }

    /**
     * Posting instead of calling directly makes even the immediate error paths asynchronous, so
     * the listener never runs inside the pullDefRoomListInfo call; a RemoteException from the
     * listener is caught and ignored.
     */
    private static void notifyGetDefRoomListError(final IGetDefRoomListListener listener,final int errCode) {

        sUIHandler.post(new Runnable() {
            
            @Override
            public final void run() {
                try {
                    listener.onGetDefRoomListError(errCode);
                } catch (RemoteException e) {
                }
            }
        });

    }

    /**
     * Carries the list from the manager's callback to the main thread unchanged; the listener gets
     * the same List reference that the stub received.
     */
    private static void notifyGetDefRoomListReturn(final IGetDefRoomListListener listener,
            final List<RoomInfo> roominfos) {

        sUIHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    listener.onGetDefRoomListReturn(roominfos);
                } catch (RemoteException e) {
                }
            }
        });
    }
    
    /**
     * Used both for errors the manager reports and for the local INVALID_STATE cases of
     * pullMyRoomInfo.
     */
    private static void notifyGetMyRoomError(final IGetMyRoomListener listener, final int errCode) {

        sUIHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    listener.onGetMyRoomError(errCode);
                } catch (RemoteException e) {
                }
            }
        });
    }

    private static void notifyGetRoomListError(final IGetRoomListListener listener, final int errCode) {

        sUIHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    listener.onGetRoomListError(errCode);
                } catch (RemoteException e) {
                }
            }
        });
    }

    private static void notifyGetRoomListReturn(final IGetRoomListListener listener,final List<RoomInfo> roominfos,
            final Map roomFlag,final byte resCode) {

        sUIHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    listener.onGetRoomListReturn(roominfos,roomFlag,resCode);
                } catch (RemoteException e) {
                }
            }
        });
    }

    private static void notifyGetRoomListViaUserReturn(final IGetRoomListViaUserListener listener, final Map<Integer,RoomInfo> roominfos) {

        sUIHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    listener.onGetRoomListViaUserReturn(roominfos);
                } catch (RemoteException e) {
                }
            }
        });
    }

    /**
     * Only the early-failure paths of pullRoomsViaUsersList use this helper; successful results
     * and manager-reported errors go through the ListenerWrapper instead.
     */
    private static void notifyGetRoomListViaUserError(final IGetRoomListViaUserListener listener, final int errCode) {

        sUIHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    listener.onGetRoomListViaUserError(errCode);
                } catch (RemoteException e) {
                }
            }
        });
    }

    public static boolean pullRoomsViaUsersList(int[] uidarray, final IGetRoomListViaUserListener listener) {
        IGroupManager mgr = YYGlobals.groupManager();
        if (mgr == null) {
            notifyGetRoomListViaUserError(listener, YYError.INVALID_STATE);
            return false;
        }

        // The wrapper is built once, before the remote call, and captured by the stub; both
        // callbacks forward into it, so their threading is whatever ListenerWrapper.createWrapper
        // provides.
        final IGetRoomListViaUserListener listenerWrapper = ListenerWrapper.createWrapper(
                IGetRoomListViaUserListener.class, listener);
        try {
            mgr.pullRoomListViaUsers(uidarray, new IGetRoomListViaUserListener.Stub() {
                @Override
                public final void onGetRoomListViaUserReturn(Map roominfos) throws RemoteException {
                    listenerWrapper.onGetRoomListViaUserReturn(roominfos);
                }

                @Override
                public final void onGetRoomListViaUserError(int resCode) throws RemoteException {
                    listenerWrapper.onGetRoomListViaUserError(resCode);
                }
            });
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            // This fallback posts to the raw listener, not the wrapper, so the error reaches the
            // caller through sUIHandler.
            notifyGetRoomListViaUserError(listener, YYError.INVALID_STATE);
            return false;
        }
    }

    /**
     * Delivers pullMyRoomInfo results on the main thread.
     */
    private static void notifyGetMyRoomReturn(final IGetMyRoomListener listener,
            final List<RoomInfo> roominfos) {

        sUIHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    listener.onGetMyRoomReturn(roominfos);
                } catch (RemoteException e) {
                }
            }
        });
    }

}
