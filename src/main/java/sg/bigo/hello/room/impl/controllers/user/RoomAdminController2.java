package sg.bigo.hello.room.impl.controllers.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.hello.room.impl.controllers.BaseController;
import sg.bigo.hello.room.impl.controllers.user.protocol.SetAdminReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.SetAdminRes2;
import sg.bigo.hello.room.impl.model.RoomEntity;
import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

/**
 * Room admins and users. Admin changes (add, delete, extend) go to the server with SetAdminReq
 * and keep the room entity's admin list. The tree holds no protocol for pulling users, admins or
 * the owner's mic state, nor for kicking, so those answer from local state or with
 * RES_NOT_AVAILABLE.
 */
public final class RoomAdminController2 extends BaseController implements RoomAdminController {
    private static final String TAG = "RoomAdminController";

    /** SetAdminReq.op values. */
    public static final byte OP_ADD = 1;
    public static final byte OP_DEL = 2;
    public static final byte OP_INCREASE = 3;

    /** Result of an operation that cannot be sent. */
    public static final int RES_NOT_AVAILABLE = -2;

    private final RoomUserCallback mCallback;

    public RoomAdminController2(RoomUserCallback callback) {
        this.mCallback = callback;
    }

    private RoomEntity room() {
        return session.roomEntity;
    }

    private interface AdminResult {
        void onResult(int resCode);
    }

    private void sendSetAdmin(final byte op, Map<Integer, Integer> admins, final AdminResult result) {
        final long roomId = room().roomId;
        SetAdminReq req = new SetAdminReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.op = op;
        req.admins = admins;
        Logger.info(TAG, "set admin " + req);
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<SetAdminRes2>() {
            @Override
            public void onUIResponse(SetAdminRes2 res) {
                Logger.info(TAG, "set admin res. op: " + res.op + ", resCode: " + res.resCode);
                result.onResult(room().roomId == roomId ? res.resCode : RES_NOT_AVAILABLE);
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "set admin timeout. op: " + op);
                result.onResult(13);
            }
        });
    }

    private static boolean isOk(int resCode) {
        return resCode == 0 || resCode == 200;
    }

    @Override
    public void addAdmin(final Map<Integer, Integer> admins) {
        sendSetAdmin(OP_ADD, admins, new AdminResult() {
            @Override
            public void onResult(int resCode) {
                if (isOk(resCode)) {
                    for (Integer uid : admins.keySet()) {
                        if (!room().adminUids.contains(uid)) {
                            room().adminUids.add(uid);
                        }
                    }
                    room().isAdmin = room().adminUids.contains(session.myUid);
                    mCallback.onAdminListChanged();
                }
                mCallback.onAddAdminResult(resCode);
            }
        });
    }

    @Override
    public void delAdmin(final List<Integer> admins) {
        Map<Integer, Integer> map = new HashMap<>();
        for (Integer uid : admins) {
            map.put(uid, 0);
        }
        sendSetAdmin(OP_DEL, map, new AdminResult() {
            @Override
            public void onResult(int resCode) {
                if (isOk(resCode)) {
                    room().adminUids.removeAll(admins);
                    room().isAdmin = room().adminUids.contains(session.myUid);
                    mCallback.onAdminListChanged();
                }
                mCallback.onDelAdminResult(resCode);
            }
        });
    }

    @Override
    public void increaseAdminTime(int uid, final int duration) {
        Map<Integer, Integer> map = new HashMap<>();
        map.put(uid, duration);
        sendSetAdmin(OP_INCREASE, map, new AdminResult() {
            @Override
            public void onResult(int resCode) {
                mCallback.onAdminTimeChanged(resCode, duration);
            }
        });
    }

    /** No pull protocol: the admins known locally are reported with RES_NOT_AVAILABLE. */
    @Override
    public void pullRoomAdmin() {
        mCallback.onAdminListResult(RES_NOT_AVAILABLE, room().adminUids.size());
    }

    /** No pull protocol: an empty, failed page is reported. */
    @Override
    public void pullRoomUser(int startUid, int count) {
        Logger.warn(TAG, "pull room user not available. start: " + (startUid & 0xFFFFFFFFL) + ", count: " + count);
        mCallback.onPullRoomUsers(true, false, new ArrayList<Integer>(), new ArrayList<Integer>(),
                new ArrayList<Integer>(), new ArrayList<Integer>());
    }

    /** No pull protocol: an empty, failed list of users on mic is reported. */
    @Override
    public void pullMicUsers() {
        mCallback.onPullRoomUsers(true, false, new ArrayList<Integer>(), new ArrayList<Integer>(),
                new ArrayList<Integer>(), new ArrayList<Integer>());
    }

    /** No kick protocol: the kick fails. */
    @Override
    public void kickRoomUser(int uid) {
        Logger.warn(TAG, "kick room user not available. uid: " + (uid & 0xFFFFFFFFL));
        mCallback.onKickRoomMember(RES_NOT_AVAILABLE, uid);
    }

    /** No query protocol: the owner's mic state known locally is reported. */
    @Override
    public void queryOwnerStatus() {
        mCallback.onOwnerStatusResult(room().ownerOnMic ? 1 : 0);
    }

    /** Logout: the room's user and admin state is cleared. */
    @Override
    public void pullKtvUsers() {
        room().adminUids.clear();
        room().isAdmin = false;
    }
}
