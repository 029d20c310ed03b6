package sg.bigo.hello.room.impl.controllers.user;

import com.yy.sdk.protocol.groupchat.PMediaUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.hello.room.impl.controllers.BaseController;
import sg.bigo.hello.room.impl.controllers.user.protocol.KickRoomUserReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.KickRoomUserRes;
import sg.bigo.hello.room.impl.controllers.user.protocol.PullAdminReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.PullAdminRes;
import sg.bigo.hello.room.impl.controllers.user.protocol.PullMicUsersReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.PullMicUsersRes;
import sg.bigo.hello.room.impl.controllers.user.protocol.PullRoomUserReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.PullRoomUserRes;
import sg.bigo.hello.room.impl.controllers.user.protocol.QueryOwnerStatusReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.QueryOwnerStatusRes;
import sg.bigo.hello.room.impl.controllers.user.protocol.SetAdminReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.SetAdminRes;
import sg.bigo.hello.room.impl.model.RoomEntity;
import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

/**
 * Room admins and users. Admin changes (add, delete, extend) go to the server with SetAdminReq
 * and keep the room entity's admin list; members, users on mic and the owner's mic state are
 * pulled from the server, and kicks go to it. The admin list is pulled from the server too.
 */
public final class RoomAdminControllerImpl extends BaseController implements RoomAdminController {
    private static final String TAG = "RoomAdminController";

    /** SetAdminReq.op values. */
    public static final byte OP_ADD = 1;
    public static final byte OP_DEL = 2;
    public static final byte OP_INCREASE = 3;

    /** Result of an operation that cannot be sent. */
    public static final int RES_NOT_AVAILABLE = -2;

    private final RoomUserCallback mCallback;

    public RoomAdminControllerImpl(RoomUserCallback callback) {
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
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<SetAdminRes>() {
            @Override
            public void onUIResponse(SetAdminRes res) {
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

    /** The room's admins as the server keeps them (the owner among them) replace the local list. */
    @Override
    public void pullRoomAdmin() {
        final long roomId = room().roomId;
        PullAdminReq req = new PullAdminReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.uid = session.myUid;
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<PullAdminRes>() {
            @Override
            public void onUIResponse(PullAdminRes res) {
                Logger.info(TAG, "pull admin res " + res);
                if (room().roomId != roomId) {
                    return;
                }
                if (isOk(res.resCode)) {
                    room().adminUids.clear();
                    room().adminUids.addAll(res.admins);
                    room().isAdmin = room().adminUids.contains(session.myUid);
                    mCallback.onAdminListChanged();
                }
                mCallback.onAdminListResult(res.resCode, room().adminUids.size());
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "pull admin timeout. roomId: " + roomId);
                if (room().roomId == roomId) {
                    mCallback.onAdminListResult(13, room().adminUids.size());
                }
            }
        });
    }

    /** One page of members; a failed or unanswered pull is reported as not logged in. */
    @Override
    public void pullRoomUser(int startUid, int count) {
        final long roomId = room().roomId;
        PullRoomUserReq req = new PullRoomUserReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.uid = session.myUid;
        req.startUid = startUid;
        req.count = count;
        Logger.info(TAG, "pull room user " + req);
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<PullRoomUserRes>() {
            @Override
            public void onUIResponse(PullRoomUserRes res) {
                Logger.info(TAG, "pull room user res " + res);
                if (room().roomId != roomId) {
                    return;
                }
                boolean ok = isOk(res.resCode);
                mCallback.onPullRoomUsers(ok, res.isEnd != 0, res.managers, res.micUsers, res.users, res.ktvUsers);
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "pull room user timeout. roomId: " + roomId);
                if (room().roomId == roomId) {
                    mCallback.onPullRoomUsers(false, true, new ArrayList<Integer>(), new ArrayList<Integer>(),
                            new ArrayList<Integer>(), new ArrayList<Integer>());
                }
            }
        });
    }

    /** The users in the media group, reported as joined; the owner among them is on mic. */
    @Override
    public void pullMicUsers() {
        final long roomId = room().roomId;
        PullMicUsersReq req = new PullMicUsersReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.uid = session.myUid;
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<PullMicUsersRes>() {
            @Override
            public void onUIResponse(PullMicUsersRes res) {
                Logger.info(TAG, "pull mic users res " + res);
                if (room().roomId == roomId && isOk(res.resCode)) {
                    mCallback.onMemStatusChanged(res.users, new HashMap<Integer, PMediaUserInfo>(),
                            new HashMap<Integer, PMediaUserInfo>());
                }
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "pull mic users timeout. roomId: " + roomId);
            }
        });
    }

    /** Kicks uid out of the room; the server tells the kicked user. */
    @Override
    public void kickRoomUser(final int uid) {
        final long roomId = room().roomId;
        KickRoomUserReq req = new KickRoomUserReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.uid = session.myUid;
        req.kickUid = uid;
        Logger.info(TAG, "kick room user " + req);
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<KickRoomUserRes>() {
            @Override
            public void onUIResponse(KickRoomUserRes res) {
                Logger.info(TAG, "kick room user res " + res);
                if (room().roomId == roomId) {
                    mCallback.onKickRoomUsers(res.resCode, new int[]{res.kickUid});
                }
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "kick room user timeout. uid: " + (uid & 0xFFFFFFFFL));
                if (room().roomId == roomId) {
                    mCallback.onKickRoomUsers(13, new int[]{uid});
                }
            }
        });
    }

    /** The owner's mic state as the server knows it. */
    @Override
    public void queryOwnerStatus() {
        final long roomId = room().roomId;
        QueryOwnerStatusReq req = new QueryOwnerStatusReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.uid = session.myUid;
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<QueryOwnerStatusRes>() {
            @Override
            public void onUIResponse(QueryOwnerStatusRes res) {
                Logger.info(TAG, "query owner status res " + res);
                if (room().roomId == roomId && isOk(res.resCode)) {
                    mCallback.onOwnerStatusResult(res.status);
                }
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "query owner status timeout. roomId: " + roomId);
            }
        });
    }

    /** Logout: the room's user and admin state is cleared. */
    @Override
    public void pullKtvUsers() {
        room().adminUids.clear();
        room().isAdmin = false;
    }
}
