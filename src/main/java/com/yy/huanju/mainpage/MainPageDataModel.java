/*
 * Acts as a single shared hub that forwards main-page network results to any number of UI
 * observers. Each request method hands one of seven listener objects, built once in the private
 * constructor, to an outlet or SDK call. When a result or error arrives, that listener loops over
 * the registered callbacks and calls the matching method on each. Callers must register a callback
 * before issuing requests and remove it when finished; results that arrive while no callback is
 * registered are simply dropped. getInterestRoomList is the exception: it sends its request with
 * the caller's own callback.
 */
package com.yy.huanju.mainpage;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.outlets.AppUserLet;
import com.yy.huanju.outlets.UserInfoPuller;
import com.yy.sdk.module.chatroom.IGetDefRoomListListener;
import com.yy.sdk.module.chatroom.IGetMyRoomListener;
import com.yy.sdk.module.chatroom.IGetRoomListViaUserListener;
import com.yy.sdk.module.chatroom.IGetRoomWithExtraListListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.userinfo.IGetActiveUserInfoListener;
import com.yy.sdk.module.userinfo.IGetFollowerNumListener;
import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullInterestRoomListReq;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class MainPageDataModel {
    private static final String TAG = "MainPageDataModel";
    /**
     * Created lazily by getInstance under the class lock and kept for the life of the process.
     */
    private static MainPageDataModel model;

    /**
     * Each listener is assigned once in the constructor and reused for every request of its kind,
     * so replies to overlapping requests all arrive at the same object.
     */
    private IGetRoomWithExtraListListener getRoomListListener;
    private IGetActiveUserInfoListener getActiveUserListener;
    private IGetDefRoomListListener getDefRoomListListener;
    private IGetRoomListViaUserListener getRoomListViaUserListener;
    private UserInfoPuller.IPullUserInfoListener getUserInfoListener;
    private IGetFollowerNumListener getFollowerNumListener;
    private IGetMyRoomListener getMyRoomListener;

    /**
     * Locking on the class object means two threads racing on the first call still create only one
     * instance; every call takes the lock before returning the stored instance.
     */
    public static MainPageDataModel getInstance() {
        synchronized (MainPageDataModel.class) {
            if (model == null) {
                model = new MainPageDataModel();
            }
        }

        return model;
    }

    /**
     * Copy-on-write: each add or remove copies the backing array, so the dispatch loops never
     * throw ConcurrentModificationException even if a callback changes the list from inside a
     * dispatch.
     */
    private List<MainPageDataCallBack> callbacks = new CopyOnWriteArrayList<MainPageDataCallBack>();

    /**
     * The callbacks field initialiser runs before this body, so the list exists before any
     * listener is created; each init method sets one field and none depends on another, so their
     * order does not matter.
     */
    private MainPageDataModel() {
        initDefRoomListListener();
        initGetActiveUserListener();
        initGetMyRoomListener();
        initGetRoomListListener();
        initGetUserInfoListener();
        initGetFollowerNumListener();
        initGetRoomListViaUserListener();
    }

    private void initGetFollowerNumListener() {
        getFollowerNumListener = new IGetFollowerNumListener.Stub() {

            // The extra string from the service is discarded, and callbacks receive neither the
            // reqId nor the peer uid, so they cannot match a reply to the pullFollowerNum call
            // that caused it.
            @Override
            public void onGetFollowerNumReturn(boolean success, int num, String extra)
                    throws RemoteException {
                // Every registered callback gets every result, including results of requests made
                // by another caller, because one shared listener serves all requests. Registering
                // or removing a callback from inside a dispatch does not affect the dispatch
                // already under way, which iterates a snapshot of the list.
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onGetFollowerNumReturn(success, num);
                }
            }
        };
    }

    private void initGetUserInfoListener() {
        getUserInfoListener = new UserInfoPuller.IPullUserInfoListener() {
            @Override
            public void onPullDone(EnhanceSparseArray<ContactInfoStruct> result) {
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onPullOwnerInfoDone(result);
                }
            }

            // Only a reason code is forwarded; callbacks are not told which of the requested uids
            // failed.
            @Override
            public void onPullFailed(int reason) {
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onPullOwnerInfoFailed(reason);
                }
            }
        };
    }

    /**
     * Active-user results and errors are forwarded unchanged, with the list passed by reference to
     * every callback.
     */
    private void initGetActiveUserListener() {
        getActiveUserListener = new IGetActiveUserInfoListener.Stub() {

            @Override
            public void onGetActiveUserInfoReturn(List<UserExtraInfo> userList)
                    throws RemoteException {
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onGetActiveUserInfoReturn(userList);
                }

            }

            @Override
            public void onGetActiveUserInfoError(int error) throws RemoteException {
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onGetActiveUserInfoError(error);
                }
            }
        };
    }

    private void initGetMyRoomListener() {
        getMyRoomListener = new IGetMyRoomListener.Stub() {

            @Override
            public void onGetMyRoomReturn(List<RoomInfo> roomList) throws RemoteException {
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onGetMyRoomReturn(roomList);
                }
            }

            @Override
            public void onGetMyRoomError(int error) throws RemoteException {
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onGetMyRoomError(error);
                }
            }
        };
    }

    private void initGetRoomListListener() {
        getRoomListListener = new IGetRoomWithExtraListListener() {

            // The finish byte is discarded, and only the three-argument onGetRoomListReturn
            // overload is called by this model; the two-argument overload is never invoked from
            // here.
            @Override
            public void onGetRoomListReturn(List<RoomInfo> roomList, Map extra1, Map extra2,
                    byte finish) throws RemoteException {
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onGetRoomListReturn(roomList, extra1, extra2);
                }
            }

            @Override
            public void onGetRoomListError(int error) throws RemoteException {
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onGetRoomListError(error);
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
    }

    /**
     * Default room list results fan out the same way; an error passes only its integer code.
     */
    private void initDefRoomListListener() {
        getDefRoomListListener = new IGetDefRoomListListener.Stub() {

            @Override
            public void onGetDefRoomListReturn(List<RoomInfo> roomList) throws RemoteException {
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onGetDefRoomListReturn(roomList);
                }
            }

            @Override
            public void onGetDefRoomListError(int error) throws RemoteException {
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onGetDefRoomListError(error);
                }
            }
        };
    }

    private synchronized void initGetRoomListViaUserListener() {
        getRoomListViaUserListener = new IGetRoomListViaUserListener.Stub() {

            @Override
            public void onGetRoomListViaUserError(int error) throws RemoteException {
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onGetRoomListViaUserError(error);
                }
            }

            // The raw Map is passed on unchanged, so the Map<Integer, RoomInfo> type in the
            // callback signature is not checked at this point.
            @Override
            public void onGetRoomListViaUserReturn(Map rooms) throws RemoteException {
                for (MainPageDataCallBack callback : callbacks) {
                    callback.onGetRoomListViaUserReturn(rooms);
                }
            }
        };
    }

    /**
     * All four arguments go to AppUserLet unchanged; the reply reaches every registered callback
     * through onGetActiveUserInfoReturn or onGetActiveUserInfoError.
     */
    public void getActiveUserInfo(int target, int timestamp, int num, long topicId) {
        AppUserLet.getActiveUserInfo(target, timestamp, num, topicId, getActiveUserListener);
    }

    /**
     * reqId is sent with the request but is not carried into onGetFollowerNumReturn.
     */
    public void pullFollowerNum(int peerUid, int reqId) {
        AppUserLet.pullFollowerNum(peerUid, reqId, getFollowerNumListener);
    }

    /**
     * The reply lands in getMyRoomListener and is broadcast to every registered callback.
     */
    public void getMyRoom() {
        GetRoomInfoLet.pullMyRoomInfo(getMyRoomListener);
    }

    /**
     * mode, roomId and numMax pass straight to GetRoomInfoLet; the answer comes back through
     * onGetRoomListReturn or onGetRoomListError.
     */
    public void getRoomList(int mode, long roomId, int numMax) {
        GetRoomInfoLet.pullRoomList(mode, roomId, numMax, getRoomListListener);
    }

    /**
     * Unlike every other request here, the reply goes only to the callback passed in and never
     * reaches registered MainPageDataCallBack objects. Each request carries a fresh seqId from
     * ProtoSourceHelper.
     */
    public void getInterestRoomList(long lastRoomId, RequestUICallback callback) {
        PCS_HelloPullInterestRoomListReq req = new PCS_HelloPullInterestRoomListReq();
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.lastRoomId = lastRoomId;
        // 20代表一次拉取的最大值
        req.num = 20;

        ProtoSourceHelper.getInstance().sendWithCallback(req, callback);
    }

    public void getDefRoomList() {
        GetRoomInfoLet.pullDefRoomListInfo(getDefRoomListListener);
    }

    /**
     * A null or empty owners array sends nothing, so neither onPullOwnerInfoDone nor
     * onPullOwnerInfoFailed fires; a caller waiting for one of them must handle that case itself.
     */
    public void loadRoomOwnerInfos(int[] owners) {
        // results are delivered through getUserInfoListener
        if (owners != null && owners.length != 0) {
            UserInfoPuller.instance().pullUser(owners, getUserInfoListener);
        }
    }

    /**
     * The ids in myProps go to GetRoomInfoLet unchanged; the answer is a map broadcast through
     * onGetRoomListViaUserReturn, or an error code through onGetRoomListViaUserError.
     */
    public void getRoomListViaUsers(int[] myProps) {
        if (getRoomListViaUserListener == null) {
            initGetRoomListViaUserListener();
        }
        GetRoomInfoLet.pullRoomsViaUsersList(myProps, getRoomListViaUserListener);
    }

    /**
     * add appends without checking for duplicates, so registering the same callback twice makes it
     * receive every result twice.
     */
    public void registerMainPageDataCallBack(MainPageDataCallBack callback) {
        callbacks.indexOf(callback);
        callbacks.add(callback);
    }

    /**
     * remove deletes only the first equal entry, so a callback registered twice needs two
     * removals; removing a callback that was never registered does nothing.
     */
    public void removeMainPageDataCallBack(MainPageDataCallBack callback) {
        callbacks.remove(callback);
    }

    /**
     * Each request kind maps to a pair of return and error methods, plus an extra two-argument
     * room list overload. Implementers must supply all of them or extend
     * DefaultMainPageDataCallBack.
     */
    public interface MainPageDataCallBack {
        public void onGetRoomListReturn(List<RoomInfo> roomList, Map extra1);

        public void onGetRoomListReturn(List<RoomInfo> roomList, Map extra1, Map extra2);

        public void onGetRoomListError(int error);

        public void onGetDefRoomListReturn(List<RoomInfo> roomList);

        public void onGetDefRoomListError(int error);

        public void onGetActiveUserInfoReturn(List<UserExtraInfo> userList);

        public void onGetActiveUserInfoError(int error);

        public void onGetMyRoomReturn(List<RoomInfo> roomList);

        public void onGetMyRoomError(int error);

        public void onPullOwnerInfoDone(EnhanceSparseArray<ContactInfoStruct> result);

        public void onPullOwnerInfoFailed(int reason);

        public void onGetRoomListViaUserReturn(Map<Integer, RoomInfo> roomMap);

        public void onGetRoomListViaUserError(int errorCode);

        public void onGetFollowerNumReturn(boolean success, int num);
    }

    /**
     * Declared abstract although it has no abstract methods, so it must be subclassed. Every
     * method here is a no-op, so a subclass overrides only the results it cares about and silently
     * ignores the other broadcasts it receives.
     */
    public static abstract class DefaultMainPageDataCallBack implements MainPageDataCallBack {
        @Override
        public void onGetRoomListViaUserError(int errorCode) {
        }

        @Override
        public void onGetRoomListViaUserReturn(Map<Integer, RoomInfo> roomMap) {
        }

        @Override
        public void onGetRoomListReturn(List<RoomInfo> roomList, Map extra1) {
        }

        @Override
        public void onGetRoomListReturn(List<RoomInfo> roomList, Map extra1,
                Map extra2) {
        }

        @Override
        public void onGetRoomListError(int error) {
        }

        @Override
        public void onGetDefRoomListReturn(List<RoomInfo> roomList) {
        }

        @Override
        public void onGetDefRoomListError(int error) {
        }

        @Override
        public void onGetActiveUserInfoReturn(List<UserExtraInfo> userList) {
        }

        @Override
        public void onGetActiveUserInfoError(int error) {
        }

        @Override
        public void onGetMyRoomReturn(List<RoomInfo> roomList) {
        }

        @Override
        public void onGetMyRoomError(int error) {
        }

        @Override
        public void onPullOwnerInfoDone(EnhanceSparseArray<ContactInfoStruct> result) {
        }

        @Override
        public void onPullOwnerInfoFailed(int reason) {
        }

        @Override
        public void onGetFollowerNumReturn(boolean success, int num) {
        }
    }
}
