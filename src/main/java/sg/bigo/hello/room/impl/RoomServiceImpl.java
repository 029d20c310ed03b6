/*
 * Acts as the one facade between the app and a voice room. It owns a RoomSession that it shares
 * with five controllers (join, attribute, seat, admin and device) and a MediaSdkManager. Public
 * calls are forwarded to those controllers, and their callbacks come back here, where seat and
 * room state are updated and events fan out to five weak-referenced listener lists. init must run
 * first, because it builds the seats, the state machine, the SDK manager and the device
 * controller, then attaches and starts every controller. A join runs loginRoom, then
 * onGroupCallResult (seat 0 setup and server pulls), then onJoinSuccess, which posts startMediaSdk
 * to the main thread. startMediaSdk retries every 3 s until the SDK is bound, and both it and
 * stopMediaSdk cancel all pending main-thread work.
 */
package sg.bigo.hello.room.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yy.sdk.call.MediaSdkManager;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.protocol.groupchat.PMediaUserInfo;
import com.yy.sdk.protocol.roomstat.PChatRoomStatManager;
import com.lorlator.mobile.mediasdk.YYMediaApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.common.AppContext;
import sg.bigo.hello.media.audio2.HqApi;
import sg.bigo.hello.media.engine.KaraokeApi;
import sg.bigo.hello.room.AudioStatusListener;
import sg.bigo.hello.room.MicSeatListener;
import sg.bigo.hello.room.RoomAdminListener;
import sg.bigo.hello.room.RoomAttrListener;
import sg.bigo.hello.room.RoomCallback;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.hello.room.RoomManager;
import sg.bigo.hello.room.app.RoomAppService;
import sg.bigo.hello.room.app.RoomStatConsts;
import sg.bigo.hello.room.app.config.SdkConfigManager;
import sg.bigo.hello.room.impl.controllers.Controller;
import sg.bigo.hello.room.impl.controllers.attr.RoomAttrCallback;
import sg.bigo.hello.room.impl.controllers.attr.RoomAttrController;
import sg.bigo.hello.room.impl.controllers.attr.RoomAttrUiListener;
import sg.bigo.hello.room.impl.controllers.device.DevCallback;
import sg.bigo.hello.room.impl.controllers.device.DevControl;
import sg.bigo.hello.room.impl.controllers.device.RoomDevController;
import sg.bigo.hello.room.impl.controllers.join.IJoinCallback;
import sg.bigo.hello.room.impl.controllers.join.JoinEventListener;
import sg.bigo.hello.room.impl.controllers.join.RoomJoinController;
import sg.bigo.hello.room.impl.controllers.join.RoomState;
import sg.bigo.hello.room.impl.controllers.seat.RoomSeatController;
import sg.bigo.hello.room.impl.controllers.seat.SeatActionCallback;
import sg.bigo.hello.room.impl.controllers.seat.SeatUpdateCallback;
import sg.bigo.hello.room.impl.controllers.user.RoomAdminController;
import sg.bigo.hello.room.impl.controllers.user.RoomAdminControllerImpl;
import sg.bigo.hello.room.impl.controllers.user.RoomUserCallback;
import sg.bigo.hello.room.impl.model.MicSeat;
import sg.bigo.hello.room.impl.model.RoomSession;
import sg.bigo.hello.room.impl.stat.PMediaStat;
import sg.bigo.hello.room.impl.stat.RoomStatManager;
import sg.bigo.hello.room.impl.utils.LogHelper;
import sg.bigo.log.Logger;

/**
 * Every callback interface the controllers and the media SDK report through is implemented here,
 * so each controller is built with this instance as its callback target and all their results
 * converge on one object.
 */
public final class RoomServiceImpl implements MediaSdkManager.ISdkConfig, MediaSdkManager.OnSdkReportListener,
        MediaSdkManager.OnSdkStatusListener, YYMediaApi.LocalSpeakListener, YYMediaApi.SpeakerChangeListener,
        DevCallback, RoomAttrCallback, IJoinCallback, SeatUpdateCallback, RoomUserCallback,
        RoomStatManager.MediaStatListener, RoomManager {

    private static final String TAG = "RoomServiceImpl";

    /**
     * Passed as the low value to setVadConfig each time startMediaSdk succeeds.
     */
    private static final int VAD_LOW = 400;
    /**
     * Passed as the high value to setVadConfig alongside VAD_LOW.
     */
    private static final int VAD_HIGH = 800;

    /**
     * Bound to the main looper. It carries the 500 ms speak debounce, the 3 s startMediaSdk
     * retries and the posted join start. Any removeCallbacksAndMessages(null) on it cancels all
     * three kinds at once.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only in init, so every path that dereferences it requires init to have run.
     */
    private RoomAppService appHost;
    /**
     * The same session object is handed to every controller through attach in init. Seats, the
     * state machine, the room entity and myUid written here are therefore seen by all of them.
     */
    private RoomSession roomContext = new RoomSession();
    /**
     * Created in init. Methods that use it without a null check assume init has already run, while
     * setForeground and isInRoom guard against null.
     */
    private MediaSdkManager mediaSDKManager;

    /**
     * Each controller is typed by the narrow interface this class calls it through, and is cast to
     * Controller only for attach, start and stop.
     */
    private JoinEventListener joinController = new RoomJoinController(this);
    private RoomAttrUiListener attrController = new RoomAttrController(this);
    private SeatActionCallback seatController = new RoomSeatController(this);
    private RoomAdminController userController = new RoomAdminControllerImpl(this);

    /**
     * Built in init rather than here because it wraps mediaSDKManager, which does not exist until
     * init.
     */
    private DevControl mediaController;
    /**
     * Written only by onLocalSpeak as hasSpeak != 0 and read by speakRunnable. It holds the latest
     * local speaking flag, not an app visibility state.
     */
    private boolean foreground = false;
    /**
     * Runs after the debounce delay and reports whatever value foreground holds at that moment, so
     * only the last flag inside a 500 ms burst is delivered.
     */
    private Runnable speakRunnable = new Runnable() {
        @Override
        public void run() {
            notifyLocalSpeakChange(foreground);
        }
    };

    /**
     * Server info from the last successful join. loginRoom, logoutRoom, onDisconnect and reconnect
     * clear it, so a later bind never starts media against a stale server.
     */
    private PYYMediaServerInfo mediaServerInfo;

    /**
     * Order matters. Seats and the state machine must exist before controllers attach to the
     * session, and the SDK manager must exist before RoomDevController is built. Each controller
     * is attached before it is started.
     */
    @Override
    public void init(Context context, RoomAppService appMain) {
        appHost = appMain;
        roomContext.context = context.getApplicationContext();
        // Builds nine seats, numbered 0 through 8 inclusive. This matches the range getSeat
        // accepts and the arrays walked by the speaker and mic-status loops.
        for (int i = 0; i <= 8; i++) {
            roomContext.seats[i] = new MicSeat(i);
        }

        // The state machine gets the host and is later queried by loginRoom and reset by
        // onLinkdConnStat before a rejoin.
        roomContext.stateMachine = new RoomState(appMain);

        // The config singleton receives the host before any fetchConfig call from setForeground or
        // any onLinkdConnStat forwarding.
        SdkConfigManager.getInstance(roomContext.context).service = appMain;
        PChatRoomStatManager.instance().init(roomContext.context, appMain);
        RoomStatManager.setup(appHost, this);
        RoomStatManager.loadStats(AppContext.getContext());

        // This instance fills all three constructor slots, since it implements the config, report
        // and status listener interfaces the SDK manager calls back on.
        mediaSDKManager = new MediaSdkManager(this, this, this);
        // Device changes on the SDK are reported back through the DevCallback methods near the end
        // of this class (onEarphoneChanged, onMicChanged and so on).
        mediaController = new RoomDevController(mediaSDKManager, this);

        ((Controller) joinController).attach(roomContext, appHost);
        ((Controller) joinController).start();

        ((Controller) attrController).attach(roomContext, appHost);
        ((Controller) attrController).start();

        ((Controller) seatController).attach(roomContext, appHost);
        ((Controller) seatController).start();

        ((Controller) userController).attach(roomContext, appHost);
        ((Controller) userController).start();

        ((Controller) mediaController).attach(roomContext, appHost);
        ((Controller) mediaController).start();
    }

    /**
     * Stops the controllers in the same order init started them. The media SDK, the handler queue
     * and the listener lists are left as they are.
     */
    @Override
    public void release() {
        ((Controller) joinController).stop();
        ((Controller) attrController).stop();
        ((Controller) seatController).stop();
        ((Controller) userController).stop();
        ((Controller) mediaController).stop();
    }

    @Override
    public Map<Integer, Integer> getSdkConfig() {
        // Returns a HashMap copy of the singleton's config map, so changes the SDK makes to the
        // returned map do not write back into the config manager.
        return new HashMap<>(SdkConfigManager.getInstance(AppContext.getContext()).configs);
    }

    @Override
    public String getSdkRingtonePath(int effectId) {
        // Delegates to the host and requires init, since appHost is null before it.
        return appHost.getSdkRingtonePath(effectId);
    }

    @Override
    public boolean isReleaseVersion() {
        return appHost.isReleaseVersion();
    }

    /**
     * Copy-on-write list of weak references. The notify loops iterate a snapshot without taking
     * the lock, while add and remove synchronize so that check-then-add cannot interleave. Cleared
     * references are pruned only inside add and remove.
     */
    private final List<WeakReference<RoomCallback>> roomListeners = new CopyOnWriteArrayList<>();

    /**
     * The uid is stored in both the session and the room entity, because the own-room checks
     * compare getRoomType() against roomContext.myUid while other code reads the entity copy.
     */
    @Override
    public void setUid(int mode) {
        roomContext.myUid = mode;
        roomContext.roomEntity.myUid = mode;
    }

    @Override
    public void setForeground(boolean foreground) {
        Logger.info(TAG, "setForeground: " + foreground);
        // Before init, the SDK and host are null and both steps are skipped. Config is fetched
        // only when coming to the foreground while the host reports a connection.
        if (mediaSDKManager != null)
            mediaSDKManager.getAudioDev().setForeground(foreground);
        if (appHost != null) {
            SdkConfigManager m = SdkConfigManager.getInstance(AppContext.getContext());
            // The host's connection flag gates the fetch. Going to the foreground while
            // disconnected fetches nothing here, and the config manager is also told of link state
            // in onLinkdConnStat.
            boolean linkd_connected = appHost.isConnected();
            if (foreground && linkd_connected) {
                m.fetchConfig();
            }
        }
    }

    @Override
    public boolean isInRoom() {
        // True only once the SDK reports ready; before init this is always false.
        if (mediaSDKManager != null) {
            YYMediaApi yyMedia = mediaSDKManager.getYYMedia();
            if (yyMedia != null && yyMedia.isSdkReady()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public RoomInfo2 getRoomInfo() {
        // Both getters return the same roomInfo object, each under the opposite
        // isInRoom/isInChannel condition; otherwise null.
        if (roomContext.isInRoom())
            return roomContext.roomEntity;
        else
            return null;
    }

    @Override
    public RoomInfo2 getCurrentRoomInfo() {
        if (roomContext.isInChannel())
            return roomContext.roomEntity;
        else
            return null;
    }

    /**
     * Duplicates are detected by identity, so adding the same listener twice keeps one entry.
     * Example: list [A, cleared, B] and add(B) removes the cleared entry and returns without
     * adding. Removing during the loop is allowed because the copy-on-write iterator walks a
     * snapshot.
     */
    @Override
    public void addListener(RoomCallback l) {
        synchronized (roomListeners) {
            for (WeakReference<RoomCallback> reference : roomListeners) {
                RoomCallback listener = reference.get();
                if (listener == null) {
                    roomListeners.remove(reference);
                    continue;
                }
                if (listener == l)
                    return;
            }
            roomListeners.add(new WeakReference<>(l));
        }
    }

    /**
     * Removes every entry that refers to l, not just the first, and prunes cleared references
     * along the way. If l is absent the call only does that pruning.
     */
    @Override
    public void removeListener(RoomCallback l) {
        synchronized (roomListeners) {
            for (WeakReference<RoomCallback> reference : roomListeners) {
                RoomCallback listener = reference.get();
                if (listener == null) {
                    roomListeners.remove(reference);
                    continue;
                }
                if (listener == l) {
                    roomListeners.remove(reference);
                }
            }
        }
    }

    @Override
    public void createRoom(int ownerUid, String roomName) {
        // The previous room or channel is left before the room is created, so its result arrives
        // after local state is torn down.
        if (roomContext.isRoomActive()) {
            Logger.warn(TAG, "create room, need logout last room/channel: " + roomContext.roomEntity);
            leaveRoomOrChannel();
        }
        // The create request goes to the join controller, which reports back through the
        // IJoinCallback methods of this class.
        joinController.createRoom(ownerUid, roomName);
    }

    /**
     * Does nothing unless isRoomActive() holds. Then it either releases room state (logoutRoom) or
     * leaves the channel (reconnect), depending on isInRoom().
     */
    private void leaveRoomOrChannel() {
        if (!roomContext.isRoomActive()) {
            Logger.warn(TAG, "In LogoutRoomOrChannel, not in room/channel");
            return;
        }

        if (roomContext.isInRoom()) {
            logoutRoom();
        } else {
            reconnect();
        }

    }

    @Override
    public void loginRoom(long roomId, int reason, boolean change, String password) {
        // A repeat login to the current room never re-joins. Only a room that is active with the
        // same roomId takes this early path.
        if (roomContext.isRoomActive() && roomContext.roomEntity.roomId == roomId) {
            Logger.warn(TAG, "login room, already in room: " + roomContext.roomEntity + ", state:" + roomContext.stateMachine.getCurrentState());
            // Example: if the state machine reports InRoom or GroupButNotChannel, listeners get
            // onLoginRoom(0, roomId, false). In any other state this returns with no notification
            // at all.
            if (roomContext.stateMachine.getCurrentState() == RoomState.STATE.GroupButNotChannel.id || roomContext.stateMachine.getCurrentState() == RoomState.STATE.InRoom.id) {
                notifyLoginRoom(0, roomId, false);
            }
            return;
        }
        // The old room is left and server info cleared before the new request. onJoinState
        // always gets false here, whatever change is.
        leaveRoomOrChannel();
        // Cleared so that an onSdkBound arriving before the new join answers cannot start media
        // against the previous room's server.
        mediaServerInfo = null;
        joinController.onJoinState(roomId, reason, false, password);
    }

    /**
     * Attribute, seat and user state is reset only when isInRoom(). The leave is always
     * reported and the server info always cleared.
     */
    @Override
    public void logoutRoom() {
        if (roomContext.isInRoom()) {
            attrController.onReset();
            seatController.onSeatsClosed();
            userController.pullKtvUsers();
        }
        joinController.onLeaveSuccess();
        mediaServerInfo = null;
    }

    /**
     * Local room or channel state is torn down first, then the join controller is told of the
     * error with the original code and description.
     */
    @Override
    public void onDisconnect(int errCode, String description) {
        leaveRoomOrChannel();
        mediaServerInfo = null;
        joinController.onLeaveError(errCode,description);
    }

    /**
     * Also reached from leaveRoomOrChannel when the session is in a channel but not in a room, so
     * clearing the server info here covers that leave path too.
     */
    @Override
    public void reconnect() {
        joinController.onRetry();
        mediaServerInfo = null;
    }

    @Override
    public void onGroupCallResult(boolean hasError, int reason, long roomId, boolean change) {
        // The log labels hasError as success, which matches the branches below: a true value takes
        // the room setup path and a false value takes the failure path.
        LogHelper.logByFlag(TAG, String.format(Locale.ENGLISH, "on login room. success: %b, failCode: %d, roomId: %d, auto: %b", hasError, reason, roomId, change), hasError);

        if (hasError) {
            // In my own room, ownerOnMic is forced true before seat 0 is filled, so seat 0 is
            // marked occupied.
            if (roomContext.roomEntity.getRoomType() == roomContext.myUid) {
                roomContext.roomEntity.ownerOnMic = true;
            }
            // Seat 0 always mirrors the owner. Its uid comes from ownerUid, its occupancy from
            // ownerOnMic, and mic and music are switched on for it on every join.
            roomContext.seats[0].uid = roomContext.roomEntity.ownerUid;
            roomContext.seats[0].occupied = roomContext.roomEntity.ownerOnMic;
            roomContext.seats[0].micEnabled = true;
            roomContext.seats[0].musicEnabled = true;

            // The attribute controller is prepared and cleared on every join, and refreshed only
            // when roomKind is 1. The same roomKind test gates the 0x20 refresh in onRoomFlagSet.
            attrController.onPrepared();
            attrController.onClear();
            if (roomContext.roomEntity.roomKind == 1) {
                attrController.onRefresh();
            }
            // The seats are pulled; onSeatsReady empties stale occupants from a previous room
            // before the pull's answer arrives.
            seatController.onSeatsCleared();
            seatController.onSeatsReady();

            // In my own room the owner is already marked on mic, so no status query is sent.
            if (roomContext.roomEntity.getRoomType() != roomContext.myUid) {
                userController.queryOwnerStatus();
            }
            // Admin and mic-user lists are pulled on every join, whether or not the room is my
            // own.
            userController.pullRoomAdmin();
            userController.pullMicUsers();
        } else {
            Logger.error(TAG, String.format(Locale.ENGLISH, "on login room fail. failCode: %d, roomId: %d", reason, roomId));
            stopMediaSdk();

            // A zero reason on this path becomes 115. Listeners therefore never get 0 for it, the
            // code loginRoom() sends for an already-joined room.
            if (reason == 0) {
                reason = 115;
            }
        }
        // Both paths notify listeners. On the setup path reason is passed through unchanged; on
        // the failure path it has already been remapped when zero.
        notifyLoginRoom(reason, roomId, change);
    }

    /**
     * Despite the name, this reports the logout result. The logout time is stamped in every case,
     * the LOGOUT login step is recorded only on success, and listeners receive onLogoutRoom.
     */
    @Override
    public void onLoginResult(boolean success, long roomId) {

        appHost.getStatManager().setLogoutChatRoomTime();
        if (success) {
            appHost.getStatManager().setLoginStep(RoomStatConsts.LoginStep.LOGOUT);
        }

        notifyLogoutRoom(success, roomId);
    }

    @Override
    public int getRoomState() {

        // Start of the timing window that covers preload, prepare and bind.
        long t = SystemClock.elapsedRealtime();

        // Pending retries and the speak debounce are cancelled before binding, so no queued
        // startMediaSdk from an earlier join runs against this bind.
        mainHandler.removeCallbacksAndMessages(null);
        MediaSdkManager.preLoad(AppContext.getContext());
        mediaSDKManager.prepare(false, CallType.AUDIO_ONLY);
        // The bind state is returned to the caller unchanged; the SDK reports completion later
        // through onSdkBound.
        int state = mediaSDKManager.bind(0, CallType.AUDIO_ONLY);
        RoomStatManager Im = RoomStatManager.getInstance();
        long td = SystemClock.elapsedRealtime() - t;

        // Example: a bind taking 1234 ms stores 123. The value is cast to short, so durations up
        // to 327,670 ms fit, and anything longer wraps.
        if (Im.roomStarted) {
            // stored in units of 10 ms
            Im.roomStat.sdkboundTs = (short) (td / 10);
        }

        return state;
    }

    /**
     * A group call end and a room leave both stop the media SDK, which also cancels pending
     * main-thread work.
     */
    @Override
    public void onGroupCallEnd() { stopMediaSdk(); }

    @Override
    public void onLeaveRoom() { stopMediaSdk(); }

    /**
     * The join result can arrive off the main thread. On success the start is posted to the front
     * of the main queue, so it runs before other already queued main-thread work. A failed result
     * does nothing here.
     */
    @Override
    public void onJoinSuccess(final boolean success, final long mediaGid, final int sid, final PYYMediaServerInfo serverInfo) {
        LogHelper.logByFlag(TAG, String.format(Locale.ENGLISH, "onJoinMediaChannelRes. success: %b, gid: %d, sid: %d", success, mediaGid, sid), success);

        if (success) {
            mainHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // Stored before starting, so if the SDK is not yet bound, the later
                        // onSdkBound can start media with the same server.
                        mediaServerInfo = serverInfo;
                        startMediaSdk(mediaGid, sid, serverInfo);
                    }
                }
            });
        }
    }

    /**
     * Handles a re-fetched media server list. On success the running SDK is refreshed with the new
     * server instead of being restarted, and the stored info is replaced so later starts use it. A
     * failure changes nothing.
     */
    @Override
    public void onJoinMediaServer(boolean success, final long mediaGid, final int sid, PYYMediaServerInfo serverInfo) {
        LogHelper.logByFlag(TAG, String.format(Locale.ENGLISH, "onRegetMediaChannelRes. success: %b, gid: %d, sid: %d", success, mediaGid, sid), success);
        if (success) {
            mediaServerInfo = serverInfo;
            mediaSDKManager.refresh(sid, serverInfo.getMediaServerInfo());
        }
    }

    @Override
    public void onMediaError(int uSdkSubReason, int fastRetrySupport, String errMessage) {

        // The kick-out reason is recorded and the stat session stopped before the logout, then
        // listeners get onKickOut with the SDK's own arguments once local state is already torn
        // down.
        appHost.getStatManager().setLogoutRoomInfo(RoomStatConsts.LogoutReason.KICK_OUT);
        RoomStatManager.getInstance().stop(10);
        logoutRoom();

        for (WeakReference<RoomCallback> reference : roomListeners) {
            RoomCallback listener = reference.get();
            if (listener != null) {
                listener.onKickOut(uSdkSubReason, fastRetrySupport, errMessage);
            }
        }
    }

    @Override
    public void onEnterGame() {
        // Same shape as onMediaError, but with the illegal-report reason and without stopping the
        // stat session. Listeners get onIllegalReport after the logout.
        appHost.getStatManager().setLogoutRoomInfo(RoomStatConsts.LogoutReason.ILLEGAL_REPORT);
        logoutRoom();
        for (WeakReference<RoomCallback> reference : roomListeners) {
            RoomCallback listener = reference.get();
            if (listener != null) {
                listener.onIllegalReport();
            }
        }
    }

    /**
     * Every notify helper follows one pattern: walk the list snapshot, call each live listener and
     * skip cleared references without removing them.
     */
    private void notifyCreateRoom(int errCode, long roomId) {
        for (WeakReference<RoomCallback> reference : roomListeners) {
            RoomCallback listener = reference.get();
            if (listener != null) {
                listener.onCreateRoom(errCode, roomId);
            }
        }
    }

    private void notifyLoginRoom(int errCode, long roomId, boolean change) {
        for (WeakReference<RoomCallback> reference : roomListeners) {
            RoomCallback listener = reference.get();
            if (listener != null) {
                listener.onLoginRoom(errCode, roomId, change);
            }
        }
    }

    private void notifyLogoutRoom(boolean success, long roomId) {
        for (WeakReference<RoomCallback> reference : roomListeners) {
            RoomCallback listener = reference.get();
            if (listener != null) {
                listener.onLogoutRoom(success, roomId);
            }
        }
    }

    private void notifyMsStateChange(int state) {
        // States are dropped while isRoomActive() is false. Only state 2 with isInRoom() applies
        // the voice-quality setting and releases attribute state; every accepted state reaches
        // listeners.
        if (!roomContext.isRoomActive()) {
            Logger.warn(TAG, "notifyMSStateChange. but not in room/channel." + state);
            return;
        }

        if (state == 2 && roomContext.isInRoom()) {
            // On media state 2 in a room, the device gets the entity's highQuality flag with
            // highQualityVersion as its second argument before the attribute controller is
            // released.
            setHighQualityVoiceVersion(roomContext.roomEntity.highQuality, roomContext.roomEntity.highQualityVersion);
            attrController.onReleased();
        }

        for (WeakReference<RoomCallback> reference : roomListeners) {
            RoomCallback listener = reference.get();
            if (listener != null) {
                listener.onMSStateChange(state);
            }
        }
    }

    private void notifyKickOut(int code, int abortReconnect, String message) {
        for (WeakReference<RoomCallback> reference : roomListeners) {
            RoomCallback listener = reference.get();
            if (listener != null) {
                listener.onKickOut(code, abortReconnect, message);
            }
        }
    }

    private void notifyIllegalReport() {
        for (WeakReference<RoomCallback> reference : roomListeners) {
            RoomCallback listener = reference.get();
            if (listener != null) {
                listener.onIllegalReport();
            }
        }
    }

    /**
     * Attribute listeners, kept with the same weak-reference, copy-on-write scheme as
     * roomListeners.
     */
    private final List<WeakReference<RoomAttrListener>> attrListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(RoomAttrListener l) {
        synchronized (attrListeners) {
            for (WeakReference<RoomAttrListener> reference : attrListeners) {
                RoomAttrListener listener = reference.get();
                if (listener == null) {
                    attrListeners.remove(reference);
                    continue;
                }
                if (listener == l)
                    return;
            }
            attrListeners.add(new WeakReference<>(l));
        }
    }

    @Override
    public void removeListener(RoomAttrListener l) {
        synchronized (attrListeners) {
            for (WeakReference<RoomAttrListener> reference : attrListeners) {
                RoomAttrListener listener = reference.get();
                if (listener == null) {
                    attrListeners.remove(reference);
                    continue;
                }
                if (listener == l) {
                    attrListeners.remove(reference);
                }
            }
        }
    }

    @Override
    public void onPrepared() { attrController.onPrepared(); }

    @Override
    public void modifyRoomAttr(int op, String json) {
        // The op code and JSON payload pass to the attribute controller unchanged; results return
        // through onModifyRoomAttr.
        attrController.onAttrNotify(op, json);
    }

    /**
     * setTopic and updateRoomTopic reach the same controller method and differ only in the
     * boolean, true here and false in updateRoomTopic.
     */
    @Override
    public void setTopic(String name) { attrController.onStringFlagChanged(name, true); }

    /**
     * Only the topic and false are forwarded; privatelock does not reach the controller.
     */
    @Override
    public void updateRoomTopic(String topic, boolean privatelock) { attrController.onStringFlagChanged(topic, false); }

    @Override
    public void switchHighQuality(boolean b) { attrController.onFlagChanged(b); }

    /**
     * Writes straight to the audio device. Any later updateMyMicSeatStatus recomputes the flag
     * from the seats and overwrites this value.
     */
    @Override
    public void setMicEnabled(boolean enabled) { mediaSDKManager.getAudioDev().setMyMicSeatStatus(enabled); }

    /**
     * Only type 0 resynchronizes seat 0's uid with the entity's ownerUid. Other types leave the
     * seats unchanged.
     */
    @Override
    public void onOwnerChanged(int type) {
        if (type == 0) {
            roomContext.seats[0].uid = roomContext.roomEntity.ownerUid;
        }
    }

    /**
     * Bit 0x40 pushes the entity's musicRoom flag to the karaoke API, and otherwise bit 0x20
     * refreshes attributes in roomKind 1 rooms. Example: flag 0x60 takes only the karaoke path
     * because of the else. Every flag is then forwarded to attribute listeners as received.
     */
    @Override
    public void onRoomFlagSet(int flag, boolean useJson) {
        Logger.info(TAG, String.format("onRoomAttrChanged: 0x%x, isNotify: %b", flag, useJson));
        if ((flag & 0x40) != 0) {
            mediaSDKManager.getKaraoke().setMusicRoom(roomContext.roomEntity.musicRoom);
        } else {
            if ((flag & 0x20) != 0 && roomContext.roomEntity.roomKind == 1) {
                attrController.onRefresh();
            }
        }

        for (WeakReference<RoomAttrListener> reference : attrListeners) {
            RoomAttrListener listener = reference.get();
            if (listener != null) {
                listener.onRoomAttrChanged(flag, useJson);
            }
        }
    }

    /**
     * The lock flag is used as the high-quality argument for the device, keeping the entity's
     * version, and is forwarded to listeners as a voice-quality notification.
     */
    @Override
    public void onRoomLockChanged(boolean locked) {
        setHighQualityVoiceVersion(locked, roomContext.roomEntity.highQualityVersion);
        for (WeakReference<RoomAttrListener> reference : attrListeners) {
            RoomAttrListener listener = reference.get();
            if (listener != null) {
                listener.onRoomVoiceQualityNotify(locked);
            }
        }
    }

    /**
     * The user count is passed as the second argument, where other callers pass
     * highQualityVersion, together with the entity's current highQuality flag.
     */
    @Override
    public void onUserCountChanged(int userCount) { setHighQualityVoiceVersion(roomContext.roomEntity.highQuality, userCount); }

    private void onMusicModeChanged(boolean musicOn, int gid, int uid) {
        for (WeakReference<RoomAttrListener> reference : attrListeners) {
            RoomAttrListener listener = reference.get();
            if (listener != null) {
                listener.onModifyRoomAttr(musicOn, gid, uid);
            }
        }
    }

    private void notifyRoomAttrChanged(int flag, boolean useJson) {
        for (WeakReference<RoomAttrListener> reference : attrListeners) {
            RoomAttrListener listener = reference.get();
            if (listener != null) {
                listener.onRoomAttrChanged(flag, useJson);
            }
        }
    }

    private void onAttrSet(int mediaGid, String topic, int flag) {
        for (WeakReference<RoomAttrListener> reference : attrListeners) {
            RoomAttrListener listener = reference.get();
            if (listener != null) {
                listener.onUpdateRoomTopic(mediaGid, topic, flag);
            }
        }
    }

    private void onRoomClosed(int mediaGid) {
        for (WeakReference<RoomAttrListener> reference : attrListeners) {
            RoomAttrListener listener = reference.get();
            if (listener != null) {
                listener.onRoomUserCountNotify(mediaGid);
            }
        }
    }

    private void onVoiceQualitySet(int mediaGid, boolean highVoiceQuality) {
        for (WeakReference<RoomAttrListener> reference : attrListeners) {
            RoomAttrListener listener = reference.get();
            if (listener != null) {
                listener.onRoomVoiceQualityRes(mediaGid, highVoiceQuality);
            }
        }
    }

    private void notifyRoomVoiceQualityNotify(boolean highVoiceQuality) {
        for (WeakReference<RoomAttrListener> reference : attrListeners) {
            RoomAttrListener listener = reference.get();
            if (listener != null) {
                listener.onRoomVoiceQualityNotify(highVoiceQuality);
            }
        }
    }

    /**
     * Seat listeners, kept with the same weak-reference, copy-on-write scheme as roomListeners.
     */
    private final List<WeakReference<MicSeatListener>> micSeatListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addSeatListener(MicSeatListener l) {
        synchronized (micSeatListeners) {
            for (WeakReference<MicSeatListener> reference : micSeatListeners) {
                MicSeatListener listener = reference.get();
                if (listener == null) {
                    micSeatListeners.remove(reference);
                    continue;
                }
                if (listener == l)
                    return;
            }
            micSeatListeners.add(new WeakReference<>(l));
        }
    }

    @Override
    public void removeMicSeatListener(MicSeatListener l) {
        synchronized (micSeatListeners) {
            for (WeakReference<MicSeatListener> reference : micSeatListeners) {
                MicSeatListener listener = reference.get();
                if (listener == null) {
                    micSeatListeners.remove(reference);
                    continue;
                }
                if (listener == l) {
                    micSeatListeners.remove(reference);
                }
            }
        }
    }

    @Override
    public void pullSeatStatus() { seatController.onSeatsCleared(); }

    @Override
    public void updateSeat(int seatNo, int actionType, int who) { seatController.onSeatSwapped(seatNo, actionType, who); }

    @Override
    public sg.bigo.hello.room.MicSeat getSeat(int seatNo) {
        // The accepted range matches the nine seats built in init. Out-of-range numbers return
        // null instead of throwing.
        if (seatNo >= 0 && seatNo <= 8) {
            return roomContext.seats[seatNo];
        } else {
            return null;
        }
    }

    /**
     * Only seat 0 triggers a recompute of my own mic status. Listeners are called through
     * onPullMicSeatStatus with the seat number as its argument.
     */
    @Override
    public void onSeatMuted(int seatNo) {
        if (seatNo == 0)
            updateMyMicSeatStatus();

        for (WeakReference<MicSeatListener> reference : micSeatListeners) {
            MicSeatListener listener = reference.get();
            if (listener != null) {
                listener.onPullMicSeatStatus(seatNo);
            }
        }
    }

    /**
     * Mic status and speaking flags are brought up to date from the SDK's current speaker list
     * before listeners learn which seats changed. This requires a started SDK, since getAudioDev
     * is called without a check.
     */
    @Override
    public void onSeatListChanged(List<Integer> changes) {
        updateMyMicSeatStatus();
        int[] speakers = mediaSDKManager.getAudioDev().getSpeakerList();
        if (speakers != null)
            notifySpeakerChange(speakers, speakers.length);
        notifyMicSeatStatusChange(changes);
    }

    private void notifyPullMicSeatStatus(int resCode) {
        for (WeakReference<MicSeatListener> reference : micSeatListeners) {
            MicSeatListener listener = reference.get();
            if (listener != null) {
                listener.onPullMicSeatStatus(resCode);
            }
        }
    }

    private void notifyMicSeatOperateRes(int resCode, int objUid, int seatNo) {
        for (WeakReference<MicSeatListener> reference : micSeatListeners) {
            MicSeatListener listener = reference.get();
            if (listener != null) {
                listener.onMicSeatOperateRes(resCode, objUid, seatNo);
            }
        }
    }

    private void notifyMicSeatStatusChange(List<Integer> seatNo) {
        for (WeakReference<MicSeatListener> reference : micSeatListeners) {
            MicSeatListener listener = reference.get();
            if (listener != null) {
                listener.onMicSeatStatusChange(seatNo);
            }
        }
    }

    private void notifyMicSeatInvited(int mediaGId) {
        for (WeakReference<MicSeatListener> reference : micSeatListeners) {
            MicSeatListener listener = reference.get();
            if (listener != null) {
                listener.onMicSeatInvited(mediaGId);
            }
        }
    }

    private void notifyMicSeatKickNotify(int badgeMask) {
        for (WeakReference<MicSeatListener> reference : micSeatListeners) {
            MicSeatListener listener = reference.get();
            if (listener != null) {
                listener.onMicSeatKickNotify(badgeMask);
            }
        }
    }

    private void notifySeatSpeaking(int seatNo, boolean speaking) {
        for (WeakReference<MicSeatListener> reference : micSeatListeners) {
            MicSeatListener listener = reference.get();
            if (listener != null) {
                listener.onSpeakerChange(seatNo, speaking);
            }
        }
    }

    /**
     * Admin listeners, kept with the same weak-reference, copy-on-write scheme as roomListeners.
     */
    private final List<WeakReference<RoomAdminListener>> adminListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(RoomAdminListener l) {
        synchronized (adminListeners) {
            for (WeakReference<RoomAdminListener> reference : adminListeners) {
                RoomAdminListener listener = reference.get();
                if (listener == null) {
                    adminListeners.remove(reference);
                    continue;
                }
                if (listener == l)
                    return;
            }
            adminListeners.add(new WeakReference<>(l));
        }
    }

    @Override
    public void removeListener(RoomAdminListener l) {
        synchronized (adminListeners) {
            for (WeakReference<RoomAdminListener> reference : adminListeners) {
                RoomAdminListener listener = reference.get();
                if (listener == null) {
                    adminListeners.remove(reference);
                    continue;
                }
                if (listener == l) {
                    adminListeners.remove(reference);
                }
            }
        }
    }

    /**
     * The user-management calls from here through pullRoomAdmin forward their arguments unchanged
     * to the admin controller, whose answers return through RoomUserCallback methods below.
     */
    @Override
    public void pullRoomUser(final int groupId, final int userCnt) { userController.pullRoomUser(groupId, userCnt); }

    @Override
    public void kickRoomUser(final int uid) { userController.kickRoomUser(uid); }

    @Override
    public void addAdmin(Map<Integer, Integer> roles) { userController.addAdmin(roles); }

    @Override
    public void delAdmin(List<Integer> uids) { userController.delAdmin(uids); }

    @Override
    public void increaseAdminTime(int groupId, int userCnt) { userController.increaseAdminTime(groupId, userCnt); }

    @Override
    public void pullRoomAdmin() { userController.pullRoomAdmin(); }

    @Override
    public void onOwnerStatusResult(int state) {
        // Only state 1 means the owner is on mic; any other value clears both the entity flag and
        // seat 0's occupancy. Listeners are told that seat 0 alone changed.
        roomContext.roomEntity.ownerOnMic = state == 1;
        roomContext.seats[0].occupied = state == 1;

        List<Integer> list = new ArrayList<>();
        list.add(0);
        notifyMicSeatStatusChange(list);
    }

    @Override
    public void onMemStatusChanged(Map<Integer, PMediaUserInfo> added, Map<Integer, PMediaUserInfo> changed, Map<Integer, PMediaUserInfo> removed) {
        // Starts from the current flag, so a batch that neither adds nor removes the owner changes
        // nothing. If ownerUid is in both added and removed, added wins and the flag becomes true.
        // All three maps must be non-null.
        boolean ownerOnMic = roomContext.roomEntity.ownerOnMic;
        if (added.containsKey(roomContext.roomEntity.ownerUid)) {
            ownerOnMic = true;
        } else {
            if (removed.containsKey(roomContext.roomEntity.ownerUid)) {
                ownerOnMic = false;
            }
        }

        // In my own room, ownerOnMic stays forced true and the presence change is only logged.
        // Listeners still receive the full maps either way.
        if (roomContext.roomEntity.ownerOnMic != ownerOnMic) {
            if (roomContext.roomEntity.getRoomType() != roomContext.myUid) {
                roomContext.roomEntity.ownerOnMic = ownerOnMic;
                roomContext.seats[0].occupied = ownerOnMic;

                List<Integer> list = new ArrayList<>();
                list.add(0);
                notifyMicSeatStatusChange(list);
            } else {
                Logger.warn(TAG, "It's my room. ignore the dirty change of owner presence.");
            }
        }

        notifyUserStatusChange(added, changed, removed);
    }

    /**
     * The three admin results below are logged and then forwarded unchanged to admin listeners.
     */
    @Override
    public void onAddAdminResult(int resCode) {
        Logger.info(TAG, "onAddAdminRes. resCode: " + resCode);
        notifyAddAdminRes(resCode);
    }

    @Override
    public void onDelAdminResult(int resCode) {
        Logger.info(TAG, "onDelAdminRes. resCode: " + resCode);
        notifyDelAdminRes(resCode);
    }

    @Override
    public void onAdminTimeChanged(int resCode, int groupID) {
        Logger.info(TAG, "onIncreaseAdminValidityRes. resCode: " + resCode);
        notifyIncreaseAdminValidityRes(resCode, groupID);
    }

    private void notifyPullRoomUserRes(boolean bInvitedList, boolean errCode, List<Integer> online, List<Integer> shutupUids, List<Integer> queueUids, List<Integer> onMicUids) {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onPullRoomUserRes(bInvitedList, errCode, online, shutupUids, queueUids, onMicUids);
            }
        }
    }

    private void notifyUserStatusChange(Map<Integer, PMediaUserInfo> added, Map<Integer, PMediaUserInfo> changed, Map<Integer, PMediaUserInfo> removed) {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onRoomUserStatusChange(added, changed, removed);
            }
        }
    }

    private void notifyRoomUserKickRes(int errCode, int[] uids) {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onRoomUserKickRes(errCode, uids);
            }
        }
    }

    private void notifyAdminKickRoomMember(int resCode, int uid) {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onAdminKickRoomMember(resCode, uid);
            }
        }
    }

    private void notifyAdminsChange() {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onAdminsChange();
            }
        }
    }

    private void notifyAddAdminRes(int resCode) {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onAddAdminRes(resCode);
            }
        }
    }

    private void notifyDelAdminRes(int resCode) {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onDelAdminRes(resCode);
            }
        }
    }

    private void notifyIncreaseAdminValidityRes(int resCode, int groupID) {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onIncreaseAdminValidityRes(resCode, groupID);
            }
        }
    }

    private void notifyPullAdminRes(int errCode, int adminCount) {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onPullAdminRes(errCode, adminCount);
            }
        }
    }

    /**
     * Despite the name, this list holds every AudioStatusListener and receives speaker, mic and
     * sound changes as well as earphone changes.
     */
    private final List<WeakReference<AudioStatusListener>> earphoneListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(AudioStatusListener l) {
        synchronized (earphoneListeners) {
            for (WeakReference<AudioStatusListener> reference : earphoneListeners) {
                AudioStatusListener listener = reference.get();
                if (listener == null) {
                    earphoneListeners.remove(reference);
                    continue;
                }
                if (listener == l)
                    return;
            }
            earphoneListeners.add(new WeakReference<>(l));
        }
    }

    @Override
    public void removeListener(AudioStatusListener l) {
        synchronized (earphoneListeners) {
            for (WeakReference<AudioStatusListener> reference : earphoneListeners) {
                AudioStatusListener listener = reference.get();
                if (listener == null) {
                    earphoneListeners.remove(reference);
                    continue;
                }
                if (listener == l) {
                    earphoneListeners.remove(reference);
                }
            }
        }
    }

    @Override
    public boolean enableSpeaker(boolean b) { return mediaController.setSpeaker(b); }

    @Override
    public boolean enableMic(boolean b) { return mediaController.setMic(b); }

    @Override
    public boolean enableMedia(boolean b) { return mediaController.setSound(b); }

    @Override
    public int adjustVolume(boolean b) { return mediaController.adjustVolume(b); }

    @Override
    public KaraokeApi getMediaSdk() { return mediaSDKManager.getKaraoke(); }

    @Override
    public HqApi getHqMediaSdk() { return mediaSDKManager.getHq(); }

    @Override
    public PYYMediaServerInfo getMediaServerInfo() { return mediaServerInfo; }

    @Override
    public void dumpState(StringBuilder sb) { mediaController.appendStatus(sb); }

    private void notifyInitCorrectSpeaker() {
        for (WeakReference<AudioStatusListener> reference : earphoneListeners) {
            AudioStatusListener listener = reference.get();
            if (listener != null) {
                listener.onInitCorrectSpeaker();
            }
        }
    }

    private void notifyEarphoneStatus(boolean hasEar) {
        for (WeakReference<AudioStatusListener> reference : earphoneListeners) {
            AudioStatusListener listener = reference.get();
            if (listener != null) {
                listener.onEarphoneStatusChange(hasEar);
            }
        }
    }

    private void notifySpeakerStatus(boolean okay) {
        for (WeakReference<AudioStatusListener> reference : earphoneListeners) {
            AudioStatusListener listener = reference.get();
            if (listener != null) {
                listener.onSpeakerStatusChange(okay);
            }
        }
    }

    private void notifyMicStatus(boolean okay) {
        for (WeakReference<AudioStatusListener> reference : earphoneListeners) {
            AudioStatusListener listener = reference.get();
            if (listener != null) {
                listener.onMicStatusChange(okay);
            }
        }
    }

    private void notifySoundStatus(boolean okay) {
        for (WeakReference<AudioStatusListener> reference : earphoneListeners) {
            AudioStatusListener listener = reference.get();
            if (listener != null) {
                listener.onSoundStatusChange(okay);
            }
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int newCookie, byte[] data) {
    }

    /**
     * Handles the signalling link state. Value 2 rejoins the current room, 1 only logs, and 0
     * marks the entity's link flag false; any other value falls through the switch. Every value,
     * handled or not, is forwarded to the config manager afterwards.
     */
    @Override
    public void onLinkdConnStat(int state) {
        switch (state) {
            case 2:
                Logger.info(TAG, "LINKD_STATE_CONNECTED");
                if (roomContext.isInRoom()) {
                    Logger.warn(TAG, "relogin. " + roomContext.roomEntity);
                    appHost.getStatManager().setReconnectTimes();
                    appHost.getStatManager().setIsReconnecting(true);
                    // The state machine is reset before the rejoin. onJoinState gets the stored
                    // roomId and password with change true, unlike the false passed by loginRoom.
                    roomContext.stateMachine.reset();
                    joinController.onJoinState(roomContext.roomEntity.roomId, 0, true, roomContext.roomEntity.password);
                }
                break;
            case 1:
                Logger.info(TAG, "LINKD_STATE_CONNECTING");
                break;
            case 0:
                Logger.error(TAG, "LINKD_STATE_DISCONNECT");
                roomContext.roomEntity.linkdConnected = false;
                break;
        }

        SdkConfigManager.getInstance(roomContext.context).onLinkdConnStat(state);
    }

    @Override
    public void onSdkStatusChange(boolean isAudio, int type, int extra) {
        Logger.info(TAG, String.format(Locale.ENGLISH, "onMSSDKStatusChange. isAudio: %b, status: %d, event: %d", isAudio, type, extra));

        // Non-audio events are ignored, as is anything arriving while isRoomActive() is false.
        if (!isAudio) {
            Logger.error(TAG, "onMSSDKStatusChange. but not audio.");
            return;
        }

        if (!roomContext.isRoomActive()) {
            Logger.warn(TAG, "onMSSDKStatusChange. but not in room/channel.");
            return;
        }

        // extra is tested before type, so an extra of 1, 2 or 3 wins over any type. Example: type
        // 1 with extra 2 stops recording and reports state 100, not the 11 that MS_DISCONNECTED
        // alone would report.
        if (extra == 2) {
            Logger.error(TAG, "EVENT_MEDIA_RECORDER_DEVICE_ERROR.");
            mediaSDKManager.getAudioDev().stopRecord();
            notifyMsStateChange(100);
        } else if (extra == 3) {
            Logger.info(TAG, "EVENT_MEDIA_RECORD_LOGINMS_TS.");
            resumeMedia();
            notifyMsStateChange(12);
        } else if (extra == 1) {
            Logger.warn(TAG, "EVENT_MEDIA_REGET_MS_LIST.");
            // A re-fetch of the server list is handed to the join controller, whose success answer
            // arrives through onJoinMediaServer.
            joinController.onReset();
        } else if (type == 3) {
            Logger.info(TAG, "MS_PEER_CONNECTED.");
            mediaSDKManager.getVoip().disablePeerAliveCheck();
        } else if (type == 4) {
            Logger.warn(TAG, "MS_RECONNECTING.");
            notifyMsStateChange(14);
        } else if (type == 1) {
            Logger.warn(TAG, "MS_DISCONNECTED.");
            notifyMsStateChange(11);
        } else if (type == 5) {
            Logger.warn(TAG, "MS_PEER_NOT_ALIVE.");
        }
    }

    /**
     * A failed bind stops the SDK. A successful one configures it, reports state 1 and starts
     * media only if a join has already supplied server info. Because the start uses the entity's
     * own roomId and sid, its room-match check passes, and only the active and bound checks apply.
     */
    @Override
    public void onSdkBound(boolean bindSuccess, int mediaSsrcId) {
        if (!bindSuccess) {
            Logger.error(TAG, "onMSSDKBound fail, ssrcid: " + mediaSsrcId);
            stopMediaSdk();
        } else {
            Logger.info(TAG, "onMSSDKBound success, ssrcid: " + mediaSsrcId);
            mediaSDKManager.config(false);
            notifyMsStateChange(1);
            if (mediaServerInfo != null) {
                startMediaSdk(roomContext.roomEntity.roomId, roomContext.roomEntity.sid, mediaServerInfo);
            }
        }
    }

    /**
     * Debounces speaking reports. Example: 1 at t=0 and 0 at t=200 ms cancel the first post, and
     * one run at t=700 ms reports false.
     */
    @Override
    public void onLocalSpeak(int hasSpeak) {
        foreground = hasSpeak != 0;
        mainHandler.removeCallbacks(speakRunnable);
        mainHandler.postDelayed(speakRunnable, 500);
    }

    @Override
    public void onSpeakerChange(final int[] uids, final int count) {
        // The SDK's array is handed to the main thread without a copy; notifySpeakerChange may
        // overwrite one entry in it when it maps kuid to ownerUid.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifySpeakerChange(uids, count);
            }
        });
    }

    private void notifyLocalSpeakChange(boolean foreground) {
        if (!roomContext.isInRoom()) {
            Logger.error(TAG, "onLocalSpeakChange. but not in room.");
            return;
        }
        // Stops at the first seat whose uid equals myUid and whose flag actually changes.
        // Matching seats whose flag is already equal are passed over.
        MicSeat mine = null;
        for (MicSeat seat : roomContext.seats) {
            if (seat.uid == roomContext.myUid) {
                mine = seat;
                if (mine.speaking != foreground) {
                    mine.speaking = foreground;
                    String.format(Locale.ENGLISH, "onLocalSpeakChange. seatNo: %d, speaking: %b.", mine.seatNo, mine.speaking);
                    notifySeatSpeaking(mine.seatNo, mine.speaking);
                    return;
                }
            }
        }
    }

    private void notifySpeakerChange(int[] speakers, int count) {
        if (!roomContext.isInRoom()) {
            Logger.error(TAG, "onSpeakerChange. but not in room.");
            return;
        }

        // The karaoke stream speaks under kuid; report it as the owner's uid.
        if (roomContext.roomEntity.roomKind == 1
                && roomContext.roomEntity.kuid != 0 && roomContext.roomEntity.ownerUid != 0) {
            // Only the first kuid match among the first count entries is replaced. Bounding by
            // both count and length keeps an oversized count from reading past the array.
            for (int i = 0; i < count && i < speakers.length; i++) {
                if (speakers[i] == roomContext.roomEntity.kuid) {
                    String.format(Locale.ENGLISH,
                            "convert kuid: %d --> uid: %d", speakers[i] & 0xFFFFFFFFL, roomContext.roomEntity.ownerUid & 0xFFFFFFFFL);
                    speakers[i] = roomContext.roomEntity.ownerUid;
                    break;
                }
            }
        }

        // Each seat is speaking exactly when its uid appears in the first count entries. Example:
        // seat uids [100, 200, ...] with speakers [200] and count 1 make seat 1 true and the
        // others false. Only seats whose flag flipped are reported.
        for (MicSeat seat : roomContext.seats) {
            boolean speaking = false;
            for (int i = 0; i < count && i < speakers.length; i++) {
                if (speakers[i] == seat.uid) {
                    speaking = true;
                    break;
                }
            }
            if (seat.speaking != speaking) {
                seat.speaking = speaking;
                String.format(Locale.ENGLISH, "onSpeakerChange. seatNo: %d, speaking: %b.", seat.seatNo, seat.speaking);
                notifySeatSpeaking(seat.seatNo, seat.speaking);
            }
        }
    }

    private void relogin() {
        reloginInternal();
    }

    private void clearRelogin() {
        roomContext.roomEntity.linkdConnected = false;
    }

    private void reloginInternal() {
        if (roomContext.isInRoom()) {
            Logger.warn(TAG, "relogin. " + roomContext.roomEntity);
            appHost.getStatManager().setReconnectTimes();
            appHost.getStatManager().setIsReconnecting(true);

            roomContext.stateMachine.reset();
            joinController.onJoinState(roomContext.roomEntity.roomId, 0, true, roomContext.roomEntity.password);
        }
    }

    private int bindMediaSdk() {
        mainHandler.removeCallbacksAndMessages(null);
        MediaSdkManager.preLoad(AppContext.getContext());
        mediaSDKManager.prepare(false, CallType.AUDIO_ONLY);
        return mediaSDKManager.bind(0, CallType.AUDIO_ONLY);
    }

    /**
     * Pending retries and the speak debounce are cancelled before the stop, so no queued
     * startMediaSdk can restart media afterwards. The ringtone cache is cleared after the SDK
     * stops.
     */
    private void stopMediaSdk() {
        mainHandler.removeCallbacksAndMessages(null);

        mediaSDKManager.stop();
        mediaSDKManager.getRingTone().clearRingCache();
    }

    /**
     * Every start clears all pending main-thread work first, so at most one retry chain is alive.
     * It is refused unless isRoomActive() holds and sid and mediaGid still match the room entity. A reply
     * for a room that has since been left or changed is dropped this way.
     */
    private void startMediaSdk(final long mediaGid, final int sid, final PYYMediaServerInfo serverInfo) {
        mainHandler.removeCallbacksAndMessages(null);
        if (!roomContext.isRoomActive()) {
            Logger.error(TAG, "startMediaSDK but not in room/channel.");
            return;
        }

        if (roomContext.roomEntity.sid != sid || roomContext.roomEntity.roomId != mediaGid) {
            Logger.error(TAG, String.format(Locale.ENGLISH, "startMediaSDK. but room unmatched. sid: %d|%d, roomId: %d|%d",
                    sid, roomContext.roomEntity.sid, mediaGid, roomContext.roomEntity.roomId));
            return;
        }

        // While unbound, the same arguments are reposted every 3000 ms, and each attempt re-runs
        // the room checks. Example: if the bind completes at 4 s, the attempt at 3 s reposts and
        // the one at 6 s starts.
        if (!mediaSDKManager.isBounded()) {
            Logger.warn(TAG, "startMediaSDK but not bound yet!");
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMediaSdk(mediaGid, sid, serverInfo);
                }
            }, 3000);
            return;
        } else {
            Logger.info(TAG, "startMediaSDK and has bound!");
        }

        // Login-step stats are recorded only for a room, not a plain channel.
        if (roomContext.isInRoom()) {
            appHost.getStatManager().setLoginStep(RoomStatConsts.LoginStep.START_SDK);
            appHost.getStatManager().setStartSdkTime();
        }

        // A failed start leaves the room or channel instead of retrying.
        if (!mediaSDKManager.start(sid, serverInfo.getMediaServerInfo(), CallType.AUDIO_ONLY, roomContext.roomEntity.streamParam)) {
            Logger.error(TAG, "startMediaSDK failed!");
            leaveRoomOrChannel();
            return;
        }

        // After a successful start, mic status is pushed first. Speaker and local-speak callbacks
        // are registered only in a room, and VAD config is set in both cases.
        updateMyMicSeatStatus();
        if (roomContext.isInRoom()) {
            mediaSDKManager.getAudioDev().addSpeakerChangeListener(this);
            mediaSDKManager.getAudioDev().setLocalSpeakChangeListener(this);
        }
        mediaSDKManager.getAudioDev().setVadConfig(VAD_LOW, VAD_HIGH);
        if (roomContext.isInRoom()) {
            appHost.getStatManager().setLoginStep(RoomStatConsts.LoginStep.SDK_STARTED);
        }
        // State 2 is what notifyMsStateChange uses to apply voice quality and release attribute
        // state.
        notifyMsStateChange(2);
    }

    /**
     * A missing YYMedia or an exception is only logged, so the status handler that called this
     * still goes on to report state 12.
     */
    private void resumeMedia() {
        try {
            if (mediaSDKManager.getYYMedia() == null) {
                Logger.error(TAG, "try resumeMedia but not yymeida yet");
                return;
            }
            mediaSDKManager.getYYMedia().resumeMedia();
        } catch (Exception e) {
            Logger.error(TAG, "resumeMedia exception", e);
        }
    }

    /**
     * Logs and forwards both values. The second argument carries highQualityVersion or the user
     * count, depending on the caller.
     */
    private void setHighQualityVoiceVersion(boolean isHighQuality, int restartAfter) {
        Logger.info(TAG, "setHighQualityVoiceVersion isHighQ : " + isHighQuality + " version : " + restartAfter);
        mediaSDKManager.getAudioDev().setHighQualityVoiceVersion(isHighQuality, restartAfter);
    }

    /**
     * In my own room, the mic status is always true. Otherwise it is true when any seat whose uid
     * equals myUid has its mic enabled. Null seats are skipped.
     */
    private void updateMyMicSeatStatus() {
        if (!roomContext.isInRoom()) {
            return;
        }

        boolean speaking = false;
        if (roomContext.roomEntity.getRoomType() == roomContext.myUid) {
            speaking = true;
            mediaSDKManager.getAudioDev().setMyMicSeatStatus(speaking);
            return;
        }
        for (MicSeat seat : roomContext.seats) {
            if (seat == null)
                continue;

            if (seat.uid == roomContext.myUid && seat.micEnabled) {
                speaking = true;
                break;
            }
        }

        mediaSDKManager.getAudioDev().setMyMicSeatStatus(speaking);
    }

    private void refreshSpeakers() {
        int[] uids = mediaSDKManager.getAudioDev().getSpeakerList();
        if (uids == null)
            return;
        notifySpeakerChange(uids, uids.length);
    }

    /**
     * A null stat is ignored; otherwise the stat object fills itself from the SDK's YYMedia
     * instance.
     */
    @Override
    public void onMediaStat(PMediaStat stat) {
        if (stat != null)
            stat.fillStat(mediaSDKManager.getYYMedia());
    }

    @Override
    public void onSdkEventReport(int event, Object extra) {
        // SDK events go to the host unchanged.
        appHost.addReportEvent(event, extra);
    }

    private static void logServiceBound(boolean success) {
        if (!success) {
            Logger.error(TAG, "yy service bound fail.");
        }
    }

    /**
     * Room errors reach listeners through onCreateRoom with the state as the error code.
     */
    @Override
    public void onRoomError(int state, long roomId) {
        for (WeakReference<RoomCallback> reference : roomListeners) {
            RoomCallback listener = reference.get();
            if (listener != null) {
                listener.onCreateRoom(state, roomId);
            }
        }
    }

    /**
     * The attribute controller results below are forwarded to attribute listeners with their
     * arguments unchanged.
     */
    @Override
    public void onModifyRoomAttr(boolean success, int type, int errCode) {
        for (WeakReference<RoomAttrListener> reference : attrListeners) {
            RoomAttrListener listener = reference.get();
            if (listener != null) {
                listener.onModifyRoomAttr(success, type, errCode);
            }
        }
    }

    @Override
    public void onUpdateRoomTopic(int errCode, String roomTopic, int seatCount) {
        for (WeakReference<RoomAttrListener> reference : attrListeners) {
            RoomAttrListener listener = reference.get();
            if (listener != null) {
                listener.onUpdateRoomTopic(errCode, roomTopic, seatCount);
            }
        }
    }

    @Override
    public void onRoomUserCountNotify(int seat) {
        for (WeakReference<RoomAttrListener> reference : attrListeners) {
            RoomAttrListener listener = reference.get();
            if (listener != null) {
                listener.onRoomUserCountNotify(seat);
            }
        }
    }

    @Override
    public void onRoomVoiceQualityRes(int flag, boolean lock) {
        for (WeakReference<RoomAttrListener> reference : attrListeners) {
            RoomAttrListener listener = reference.get();
            if (listener != null) {
                listener.onRoomVoiceQualityRes(flag, lock);
            }
        }
    }

    /**
     * Seat controller results are forwarded positionally. For example, onMicSeatOperateRes passes
     * seatMask and badgeMask into the listener's second and third parameters.
     */
    @Override
    public void onMicSeatInvited(int groupId) {
        for (WeakReference<MicSeatListener> reference : micSeatListeners) {
            MicSeatListener listener = reference.get();
            if (listener != null) {
                listener.onMicSeatInvited(groupId);
            }
        }
    }

    @Override
    public void onMicSeatOperateRes(int resCode, int seatMask, int badgeMask) {
        for (WeakReference<MicSeatListener> reference : micSeatListeners) {
            MicSeatListener listener = reference.get();
            if (listener != null) {
                listener.onMicSeatOperateRes(resCode, seatMask, badgeMask);
            }
        }
    }

    @Override
    public void onMicSeatKickNotify(int seatNo) {
        for (WeakReference<MicSeatListener> reference : micSeatListeners) {
            MicSeatListener listener = reference.get();
            if (listener != null) {
                listener.onMicSeatKickNotify(seatNo);
            }
        }
    }

    /**
     * The six pulled user arguments are passed positionally into onPullRoomUserRes.
     */
    @Override
    public void onPullRoomUsers(boolean bInvitedList, boolean onlineTotal, List<Integer> kickOutList, List<Integer> sendGiftList, List<Integer> inviteList, List<Integer> speakList) {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onPullRoomUserRes(bInvitedList, onlineTotal, kickOutList, sendGiftList, inviteList, speakList);
            }
        }
    }

    @Override
    public void onKickRoomUsers(int resCode, int[] uids) {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onRoomUserKickRes(resCode, uids);
            }
        }
    }

    @Override
    public void onKickRoomMember(int type, int uid) {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onAdminKickRoomMember(type, uid);
            }
        }
    }

    @Override
    public void onAdminListChanged() {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onAdminsChange();
            }
        }
    }

    @Override
    public void onAdminListResult(int resCode, int resCode2) {
        for (WeakReference<RoomAdminListener> reference : adminListeners) {
            RoomAdminListener listener = reference.get();
            if (listener != null) {
                listener.onPullAdminRes(resCode, resCode2);
            }
        }
    }

    /**
     * Device controller reports are forwarded to the audio status listeners, one listener method
     * per device event.
     */
    @Override
    public void onInitCorrectSpeaker() {
        for (WeakReference<AudioStatusListener> reference : earphoneListeners) {
            AudioStatusListener listener = reference.get();
            if (listener != null) {
                listener.onInitCorrectSpeaker();
            }
        }
    }

    @Override
    public void onEarphoneChanged(boolean ok) {
        for (WeakReference<AudioStatusListener> reference : earphoneListeners) {
            AudioStatusListener listener = reference.get();
            if (listener != null) {
                listener.onEarphoneStatusChange(ok);
            }
        }
    }

    @Override
    public void onSpeakerChanged(boolean ok) {
        for (WeakReference<AudioStatusListener> reference : earphoneListeners) {
            AudioStatusListener listener = reference.get();
            if (listener != null) {
                listener.onSpeakerStatusChange(ok);
            }
        }
    }

    @Override
    public void onMicChanged(boolean ok) {
        for (WeakReference<AudioStatusListener> reference : earphoneListeners) {
            AudioStatusListener listener = reference.get();
            if (listener != null) {
                listener.onMicStatusChange(ok);
            }
        }
    }

    @Override
    public void onSoundChanged(boolean ok) {
        for (WeakReference<AudioStatusListener> reference : earphoneListeners) {
            AudioStatusListener listener = reference.get();
            if (listener != null) {
                listener.onSoundStatusChange(ok);
            }
        }
    }

    /**
     * Constant false, independent of room and SDK state; isInRoom is the method that consults the
     * SDK's readiness.
     */
    @Override
    public boolean isMediaReady() { return false; }

}
