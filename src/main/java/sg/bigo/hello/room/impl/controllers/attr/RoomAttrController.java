package sg.bigo.hello.room.impl.controllers.attr;

import android.text.TextUtils;

import java.util.Map;

import sg.bigo.hello.room.impl.controllers.BaseController;
import sg.bigo.hello.room.impl.controllers.attr.messages.GetMusicModeReq;
import sg.bigo.hello.room.impl.controllers.attr.messages.GetMusicModeRes;
import sg.bigo.hello.room.impl.controllers.attr.messages.HelloPullPrescribedRoomRes;
import sg.bigo.hello.room.impl.controllers.attr.messages.HighQualityVersionNotify;
import sg.bigo.hello.room.impl.controllers.attr.messages.KtvBindInfoReq;
import sg.bigo.hello.room.impl.controllers.attr.messages.KtvBindInfoRes;
import sg.bigo.hello.room.impl.controllers.attr.messages.MusicModeChangeReq;
import sg.bigo.hello.room.impl.controllers.attr.messages.MusicModeChangeRes;
import sg.bigo.hello.room.impl.controllers.attr.messages.RoomAttrPush;
import sg.bigo.hello.room.impl.controllers.attr.messages.RoomFlagChangeNotify;
import sg.bigo.hello.room.impl.controllers.attr.messages.RoomUserCountNotify;
import sg.bigo.hello.room.impl.controllers.attr.messages.RoomVoiceQualityReq;
import sg.bigo.hello.room.impl.controllers.attr.messages.RoomVoiceQualityRes;
import sg.bigo.hello.room.impl.controllers.attr.messages.UidRoomMessage;
import sg.bigo.hello.room.impl.controllers.attr.messages.UpdateGroupTopic;
import sg.bigo.hello.room.impl.controllers.attr.messages.UpdateGroupTopicRes;
import sg.bigo.hello.room.impl.controllers.attr.messages.UpdateRoomAttrReq;
import sg.bigo.hello.room.impl.controllers.attr.messages.UpdateRoomAttrRes;
import sg.bigo.hello.room.impl.model.RoomEntity;
import sg.bigo.hello.room.impl.utils.PushUICallBack;
import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

/**
 * Room attributes: name, lock, topic, music mode, high-quality voice, ktv binding and user count.
 * Pulls and changes go to the server; results and pushes update the session's room entity and
 * reach the room service through RoomAttrCallback.
 */
public final class RoomAttrController extends BaseController implements RoomAttrUiListener {
    private static final String TAG = "RoomAttrController";

    /** Bits of the flag passed to onRoomFlagSet. */
    public static final int FLAG_NAME = 0x01;
    public static final int FLAG_LOCK = 0x02;
    public static final int FLAG_OWNER = 0x04;
    public static final int FLAG_USER_COUNT = 0x08;
    public static final int FLAG_MUSIC = 0x10;
    public static final int FLAG_KTV = 0x20;
    public static final int FLAG_MUSIC_ROOM = 0x40;
    public static final int FLAG_ROOM_FLAG = 0x80;
    /** The bit the room screen's topic bar (TopicComponent) reads as the topic's change. */
    public static final int FLAG_TOPIC = 0x08;

    /** Attribute keys of UpdateRoomAttrReq / RoomAttrPush. */
    public static final short ATTR_NAME = 1;
    public static final short ATTR_LOCK = 3;
    public static final short ATTR_TOPIC = 2;

    private final RoomAttrCallback mCallback;

    private final PushUICallBack<RoomAttrPush> mAttrPush = new PushUICallBack<RoomAttrPush>() {
        @Override
        public void onPushOnUIThread(RoomAttrPush push) {
            if (!isCurrentRoom(push.roomId)) {
                return;
            }
            applyAttrs(push.roomAttr);
        }
    };

    private final PushUICallBack<RoomFlagChangeNotify> mFlagPush = new PushUICallBack<RoomFlagChangeNotify>() {
        @Override
        public void onPushOnUIThread(RoomFlagChangeNotify notify) {
            if (!isCurrentRoom(notify.roomId)) {
                return;
            }
            room().flag = notify.roomFlag;
            mCallback.onRoomFlagSet(FLAG_ROOM_FLAG, true);
        }
    };

    private final PushUICallBack<RoomUserCountNotify> mUserCountPush = new PushUICallBack<RoomUserCountNotify>() {
        @Override
        public void onPushOnUIThread(RoomUserCountNotify notify) {
            if (!isCurrentRoom(notify.roomId)) {
                return;
            }
            room().userCount = notify.userCount;
            mCallback.onRoomUserCountNotify(notify.userCount);
        }
    };

    private final PushUICallBack<HighQualityVersionNotify> mHqVersionPush = new PushUICallBack<HighQualityVersionNotify>() {
        @Override
        public void onPushOnUIThread(HighQualityVersionNotify notify) {
            if (!isCurrentRoom(notify.roomId)) {
                return;
            }
            room().highQualityVersion = notify.version;
            mCallback.onUserCountChanged(notify.version);
        }
    };

    public RoomAttrController(RoomAttrCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void start() {
        super.start();
        ProtoSourceHelper.registerPush(mAttrPush);
        ProtoSourceHelper.registerPush(mFlagPush);
        ProtoSourceHelper.registerPush(mUserCountPush);
        ProtoSourceHelper.registerPush(mHqVersionPush);
    }

    @Override
    public void stop() {
        super.stop();
        ProtoSourceHelper.unregisterPush(mAttrPush);
        ProtoSourceHelper.unregisterPush(mFlagPush);
        ProtoSourceHelper.unregisterPush(mUserCountPush);
        ProtoSourceHelper.unregisterPush(mHqVersionPush);
    }

    private RoomEntity room() {
        return session.roomEntity;
    }

    private boolean isCurrentRoom(long roomId) {
        if (session == null || !session.isInRoom() || room().roomId != roomId) {
            Logger.warn(TAG, "drop attr of room " + roomId + ", current: " + (session == null ? null : room()));
            return false;
        }
        return true;
    }

    /** Applies name, lock and topic attributes and reports which of them changed. */
    private void applyAttrs(Map<Short, String> attrs) {
        int flag = 0;
        for (Map.Entry<Short, String> e : attrs.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            if (e.getKey() == ATTR_NAME) {
                room().name = e.getValue();
                flag |= FLAG_NAME;
            } else if (e.getKey() == ATTR_LOCK) {
                room().locked = !TextUtils.isEmpty(e.getValue());
                room().password = e.getValue();
                flag |= FLAG_LOCK;
            } else if (e.getKey() == ATTR_TOPIC) {
                room().topic = e.getValue();
                flag |= FLAG_TOPIC;
            }
        }
        if (flag != 0) {
            mCallback.onRoomFlagSet(flag, true);
        }
    }

    /** modifyRoomAttr: sets one attribute (key 1 name, key 3 password) of the current room; 5/6 turn its music on/off. */
    @Override
    public void onAttrNotify(final int key, final String value) {
        final long roomId = room().roomId;
        if (key == 5 || key == 6) {
            changeMusicMode(roomId, key);
            return;
        }
        UpdateRoomAttrReq req = new UpdateRoomAttrReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.uid = session.myUid;
        req.map.put((short) key, value == null ? "" : value);
        Logger.info(TAG, "modify room attr. roomId: " + roomId + ", key: " + key);
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<UpdateRoomAttrRes>() {
            @Override
            public void onUIResponse(UpdateRoomAttrRes res) {
                boolean success = res.resCode == 0;
                if (success && room().roomId == roomId) {
                    java.util.HashMap<Short, String> changed = new java.util.HashMap<>();
                    changed.put((short) key, value);
                    applyAttrs(changed);
                }
                mCallback.onModifyRoomAttr(success, key, res.resCode);
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "modify room attr timeout. key: " + key);
                mCallback.onModifyRoomAttr(false, key, 13);
            }
        });
    }

    /** The music player's state (5 playing, 6 not) becomes the room's music mode (MusicModeChangeReq operType 1/0). */
    private void changeMusicMode(final long roomId, final int key) {
        if (roomId == 0) {
            return;
        }
        MusicModeChangeReq req = new MusicModeChangeReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.operType = key == 5 ? 1 : 0;
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<MusicModeChangeRes>() {
            @Override
            public void onUIResponse(MusicModeChangeRes res) {
                boolean success = res.opRes == 0 || res.opRes == 200;
                if (success && room().roomId == roomId) {
                    room().musicOn = key == 5;
                    mCallback.onRoomFlagSet(FLAG_MUSIC, true);
                }
                mCallback.onModifyRoomAttr(success, key, res.opRes);
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "change music mode timeout. key: " + key);
                mCallback.onModifyRoomAttr(false, key, 13);
            }
        });
    }

    /** updateRoomTopic: the server checks the topic and answers with the text it accepted. */
    @Override
    public void onStringFlagChanged(final String topic, boolean value) {
        UpdateGroupTopic req = new UpdateGroupTopic();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.topic = topic;
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<UpdateGroupTopicRes>() {
            @Override
            public void onUIResponse(UpdateGroupTopicRes res) {
                String accepted = TextUtils.isEmpty(res.checkTopic) ? topic : res.checkTopic;
                if (res.resCode == 0 || res.resCode == 200) {
                    room().topic = accepted;
                }
                mCallback.onUpdateRoomTopic(res.resCode, accepted, res.isLegal);
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "update topic timeout");
                mCallback.onUpdateRoomTopic(13, topic, 0);
            }
        });
    }

    /** switchHighQuality: asks the server to turn high-quality voice on or off. */
    @Override
    public void onFlagChanged(final boolean highQuality) {
        final long roomId = room().roomId;
        RoomVoiceQualityReq req = new RoomVoiceQualityReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.highQuality = (byte) (highQuality ? 1 : 0);
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<RoomVoiceQualityRes>() {
            @Override
            public void onUIResponse(RoomVoiceQualityRes res) {
                if ((res.resCode == 0 || res.resCode == 200) && room().roomId == roomId) {
                    room().highQuality = highQuality;
                    mCallback.onRoomLockChanged(highQuality);
                }
                mCallback.onRoomVoiceQualityRes(res.resCode, highQuality);
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "switch high quality timeout");
                mCallback.onRoomVoiceQualityRes(13, highQuality);
            }
        });
    }

    /** Pulls the room's details (name, owner, lock, user count). */
    @Override
    public void onPrepared() {
        final long roomId = room().roomId;
        if (roomId == 0) {
            return;
        }
        UidRoomMessage req = new UidRoomMessage();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.uid = session.myUid;
        req.roomId = roomId;
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<HelloPullPrescribedRoomRes>() {
            @Override
            public void onUIResponse(HelloPullPrescribedRoomRes res) {
                if (res.opRes != 0 || room().roomId != roomId || res.roomId != roomId) {
                    Logger.warn(TAG, "pull room info fail. opRes: " + res.opRes + ", roomId: " + res.roomId);
                    return;
                }
                int flag = FLAG_NAME | FLAG_LOCK | FLAG_USER_COUNT;
                room().name = res.roomName;
                room().locked = res.isLocked == 1;
                room().userCount = res.userCount;
                if (res.ownerId != 0 && res.ownerId != room().ownerUid) {
                    room().ownerUid = res.ownerId;
                    flag |= FLAG_OWNER;
                    mCallback.onOwnerChanged(0);
                }
                mCallback.onRoomFlagSet(flag, false);
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "pull room info timeout. roomId: " + roomId);
            }
        });
    }

    /** pullRoomAttr: pulls the music mode of the current room. */
    @Override
    public void onClear() {
        final long roomId = room().roomId;
        if (roomId == 0) {
            return;
        }
        GetMusicModeReq req = new GetMusicModeReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<GetMusicModeRes>() {
            @Override
            public void onUIResponse(GetMusicModeRes res) {
                if (room().roomId != roomId) {
                    return;
                }
                if (res.opRes != 0 && res.opRes != 200) {
                    Logger.warn(TAG, "pull music mode fail. opRes: " + res.opRes);
                    return;
                }
                room().musicOn = res.status == 1;
                mCallback.onRoomFlagSet(FLAG_MUSIC, false);
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "pull music mode timeout. roomId: " + roomId);
            }
        });
    }

    /** Ktv rooms: pulls which uid the ktv stream speaks under. */
    @Override
    public void onRefresh() {
        final long roomId = room().roomId;
        if (roomId == 0) {
            return;
        }
        KtvBindInfoReq req = new KtvBindInfoReq();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<KtvBindInfoRes>() {
            @Override
            public void onUIResponse(KtvBindInfoRes res) {
                if (room().roomId != roomId || (res.resCode != 0 && res.resCode != 200)) {
                    return;
                }
                room().kuid = res.kuid;
                room().musicRoom = res.kuid != 0;
                mCallback.onRoomFlagSet(FLAG_MUSIC_ROOM, false);
            }

            @Override
            public void onUITimeout() {
                Logger.error(TAG, "pull ktv bind info timeout. roomId: " + roomId);
            }
        });
    }

    /** Media started: the voice-quality state is reported again so the UI matches it. */
    @Override
    public void onReleased() {
        if (!session.isInRoom()) {
            return;
        }
        mCallback.onRoomLockChanged(room().highQuality);
    }

    /** Logout: the attribute fields of the room are cleared. */
    @Override
    public void onReset() {
        RoomEntity room = room();
        room.name = null;
        room.topic = null;
        room.musicOn = false;
        room.musicRoom = false;
        room.kuid = 0;
        room.userCount = 0;
        room.locked = false;
    }
}
