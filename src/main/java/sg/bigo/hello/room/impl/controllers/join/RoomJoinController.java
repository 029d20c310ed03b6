/*
 * Drives joining and leaving rooms and standalone media channels, and reports each outcome through
 * the IJoinCallback given to the constructor. A room join chains three requests with RxJava: room
 * login, then media group join, then media channel join. Each step checks that the room it
 * answered for is still the session's room and advances the session state machine. Progress lives
 * in a local RoomEntity whose loginStage tells the error handler how far the join got. That entity
 * reaches the session only after the media group join. loginDisposable holds the running join
 * chain, and joins and leaves dispose it.
 */
package sg.bigo.hello.room.impl.controllers.join;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.lorlator.mobile.audio.SdkVersion;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

import java.util.Locale;

import sg.bigo.hello.room.app.RoomStatConsts;
import sg.bigo.hello.room.impl.controllers.BaseController;
import sg.bigo.hello.room.impl.controllers.join.error.RoomErrorCode;
import sg.bigo.hello.room.impl.controllers.join.error.RoomException;
import sg.bigo.hello.room.impl.controllers.join.proto.AppRoomInfo;
import sg.bigo.hello.room.impl.controllers.join.proto.JoinCheckReq;
import sg.bigo.hello.room.impl.controllers.join.proto.JoinProxyRes;
import sg.bigo.hello.room.impl.controllers.join.proto.JoinRoomExtRes;
import sg.bigo.hello.room.impl.controllers.join.proto.JoinRoomReq;
import sg.bigo.hello.room.impl.controllers.join.proto.JoinStatusReq;
import sg.bigo.hello.room.impl.controllers.join.proto.KickOutNotify;
import sg.bigo.hello.room.impl.controllers.join.proto.LeaveMediaChannelReq;
import sg.bigo.hello.room.impl.controllers.join.proto.LeaveMediaChannelRes;
import sg.bigo.hello.room.impl.controllers.join.proto.ProxyJoinReq;
import sg.bigo.hello.room.impl.controllers.join.proto.RegetMediaReq;
import sg.bigo.hello.room.impl.controllers.join.proto.RegetMediaRes;
import sg.bigo.hello.room.impl.controllers.join.proto.RoomNameReq;
import sg.bigo.hello.room.impl.controllers.join.proto.RoomJoinRes;
import sg.bigo.hello.room.impl.controllers.join.proto.RoomOpRes;
import sg.bigo.hello.room.impl.controllers.join.proto.RoomQuitReq;
import sg.bigo.hello.room.impl.controllers.join.proto.UserJoinMediaGroupReq;
import sg.bigo.hello.room.impl.controllers.join.proto.UserJoinMediaGroupRes;
import sg.bigo.hello.room.impl.ipc.BroadcastPushRegistry;
import sg.bigo.hello.room.impl.model.RoomEntity;
import sg.bigo.hello.room.impl.stat.RoomStatManager;
import sg.bigo.hello.room.impl.utils.PushUICallBack;
import sg.bigo.hello.room.impl.utils.RxWrapper;
import sg.bigo.hello.room.impl.utils.statemachine.Message;
import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class RoomJoinController extends BaseController implements JoinEventListener {
    private static final String TAG = "RoomJoinController";
    /**
     * Flag values written into proxy join and re-fetch requests. The media-session value is used
     * for room media channels, and the mic-session value for the standalone channel join and its
     * re-fetch.
     */
    private static final short PURPOSE_MEDIA_SESSION = 177;
    private static final short PURPOSE_MIC_SESSION = 305;
    /**
     * Subscription of the join chain in flight, or null. A new room or channel join, a leave and
     * leaving the channel all dispose it, so a superseded chain stops delivering results.
     */
    private Disposable loginDisposable;
    /**
     * Forwards server kick-out pushes to onUserKicked. It is registered in start and removed in
     * stop.
     */
    private PushUICallBack mKickOutNotifyUICallback = new PushUICallBack<KickOutNotify>() {
        @Override
        public void onPushOnUIThread(KickOutNotify kickOut) {
            RoomJoinController.this.onUserKicked(kickOut.roomId, kickOut.kicker, kickOut.reason, kickOut.toast);
        }
    };
    /**
     * Forwards room-destroy broadcasts to onChatRoomClosedByReport, with the same start and stop
     * pairing as the kick-out handler.
     */
    private PushUICallBack mChatRoomDestroyBroadcastCallback = new PushUICallBack<AppRoomInfo>() {
        @Override
        public void onPushOnUIThread(AppRoomInfo appRoomInfo) {
            RoomJoinController.this.onChatRoomClosedByReport(appRoomInfo.roomId);
        }
    };

    /**
     * Receives every result this controller reports. It is package-private so RegetCallback can
     * report through it.
     */
    IJoinCallback joinCallback;

    static {
        // Installs a process-wide RxJava error handler that ignores errors. Some errors reach
        // RxJavaPlugins.onError, such as those from subscribe calls below that pass no error
        // consumer. Those are dropped instead of being rethrown on the thread. This applies to
        // every RxJava user in the process once this class is loaded.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(Functions.emptyConsumer());
    }

    /**
     * Only stores the callback. Push handlers are not registered until start is called.
     */
    public RoomJoinController(IJoinCallback eventListener) {
        SystemInfoUtils.setEnabled(true);
        this.joinCallback = eventListener;
    }

    @Override
    public final void start() {
        super.start();

        ProtoSourceHelper.getInstance();
        // Each registration must be undone in stop with the same callback instance, which is why
        // the handlers are kept in fields.
        ProtoSourceHelper.registerPush(this.mKickOutNotifyUICallback);
        BroadcastPushRegistry.getInstance().register(this.mChatRoomDestroyBroadcastCallback);
    }

    @Override
    public final void stop() {
        super.stop();

        ProtoSourceHelper.getInstance();
        // Unregisters exactly the instances registered in start.
        ProtoSourceHelper.unregisterPush(this.mKickOutNotifyUICallback);
        BroadcastPushRegistry.getInstance().unregister(this.mChatRoomDestroyBroadcastCallback);
    }

    /**
     * Builds the create-room request, with the password argument going into the roomName field.
     * RxWrapper gets an IN_CREATEROOM_TIMEOUT RoomException for room 0 to use on timeout.
     */
    private static Observable<RoomJoinRes> requestCreateRoom(int ownerId, String password) {
        RoomNameReq req = new RoomNameReq();

        req.ownerId = ownerId;
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomName = password;

        return RxWrapper.request(req, RoomJoinRes.class, new RoomException(RoomErrorCode.IN_CREATEROOM_TIMEOUT, 13, 0L));
    }

    /**
     * Subscribes at once. The reply's opRes and room id, or -1 and 0 on failure, reach the
     * callback through postCreateRoomResult.
     */
    private void createRoomFlow(int ownerId, String password) {
        requestCreateRoom(ownerId, password).subscribe(this::onCreateRoomRes, this::onCreateRoomError);
    }

    private void onCreateRoomRes(RoomJoinRes response) throws Exception {
        postCreateRoomResult(response.opRes, response.roomId);
    }

    /**
     * Any failure, a timeout included, is reported as result code -1 with room id 0.
     */
    private void onCreateRoomError(Throwable t) throws Exception {
        postCreateRoomResult((byte) -1, 0L);
    }

    @Override
    public final void onJoinState(long roomId, int state, boolean auto, String password) {
        // A non-empty password is logged as ***, so the real value never reaches the log.
        Logger.info(TAG, String.format(Locale.ENGLISH, "login room. roomId: %d, reason: %d, auto: %b, password: %s", new Object[] { Long.valueOf(roomId), Integer.valueOf(state), Boolean.valueOf(auto), TextUtils.isEmpty(password) ? password : "***" }));

        // A chain left from an earlier join is disposed so its late replies cannot act on this
        // join.
        if (loginDisposable != null) {
            Logger.error(TAG, "In doLoginRoom Error mLoginDisposable shoule be null");
            loginDisposable.dispose();
            loginDisposable = null;
        }

        // Fire is expected to bring the machine to Begin. In debug builds any other state throws
        // to expose a broken transition. Release builds skip both the log and the throw and carry
        // on.
        session.stateMachine.fire(new Message(RoomState.EVENT.Fire.id));

        if(session.stateMachine.getCurrentState() != RoomState.STATE.Begin.id) {
            if(!env.isReleaseVersion()) {
                Logger.error(TAG, "CurrentState is: " + session.stateMachine.getCurrentState() + " Not Begin");
                throw new RuntimeException("State Switch Error In Room");
            }
        }

        // The machine is restarted and moved into the login phase before the request goes out.
        session.stateMachine.begin();
        session.stateMachine.fire(new Message(RoomState.EVENT.DoLoginRoom.id));
        session.onLoginStart();

        // session.roomEntity.roomId is set before the request because every reply handler compares
        // against it to notice that a newer join has taken over. Rejoining the same id keeps the
        // existing entity, including its stored password.
        if (session.roomEntity.roomId != roomId) {
            session.roomEntity.reset();
            session.roomEntity.roomId = roomId;
            session.roomEntity.password = password;
        }

        // Manual joins start a fresh stat session; auto joins keep the running one.
        if(!auto) {
            env.getStatManager().initRoomStat(context, roomId, state, session.myUid);
            // Puts the uid in the high 32 bits and the low 32 bits of the wall clock in the low
            // half. Shift binds tighter than &, and & tighter than |. Example: uid 5 with clock
            // low bits 1000 gives 5 * 2^32 + 1000 = 21474837480.
            long statId = (long) session.myUid << 32 | System.currentTimeMillis() & 0xFFFFFFFFL;
            // Swap in a fresh stat instance and reset the previous one
            RoomStatManager oldStat = RoomStatManager.getInstance();
            // The shared instance is replaced under the class lock. The old one is marked as not
            // started and not reported, and its refresh is cancelled, so it no longer acts as the
            // live stat session.
            synchronized (RoomStatManager.class) {
                RoomStatManager.instance = new RoomStatManager();
                oldStat.roomStarted = false;
                oldStat.statReported = false;
                oldStat.startTime = 0L;
                oldStat.cancelRefresh();
            }
            // Re-read after the swap, so every field below is written to the new instance.
            RoomStatManager roomStat = RoomStatManager.getInstance();
            int uid = session.myUid;
            roomStat.roomStat.appId = RoomStatManager.appHost.getAppId();
            roomStat.roomStat.deviceId = DeviceId.getDeviceId(roomStat.context);
            roomStat.roomStat.netType = (byte) SystemInfoUtils.getNetworkType(roomStat.context);
            roomStat.roomStat.clientVersionCode = SystemInfoUtils.getVersionCode(roomStat.context);
            roomStat.roomStat.clientVersionName = SystemInfoUtils.getVersionName(roomStat.context);
            roomStat.roomStat.sdkVersionCode = SdkVersion.getVersionCode();
            roomStat.roomStat.statVersion = 1;
            roomStat.roomStat.model = Build.MODEL;
            roomStat.roomStat.osVersion = Build.VERSION.RELEASE;
            roomStat.roomStat.roomId = roomId;
            roomStat.roomStat.uid = uid;
            roomStat.roomStat.isBackGroundFinally = 0;
            roomStat.roomStat.phoneAvailMemory = Formatter.formatFileSize(roomStat.context, RoomStatManager.getAvailMemory(roomStat.context));
            roomStat.roomStat.appAllocatedMemory = Formatter.formatFileSize(roomStat.context, RoomStatManager.getAppAllocatedMemory());
            roomStat.roomStat.appFreeMemory = Formatter.formatFileSize(roomStat.context, RoomStatManager.getAppFreeMemory());
            roomStat.roomStat.statId = statId;
            // startTs is whole seconds since the epoch, truncated to int.
            roomStat.roomStat.startTs = (int) (System.currentTimeMillis() / 1000L);
            roomStat.roomStat.entryType = RoomStatManager.entryType;
            roomStat.mediaStat.appId = roomStat.roomStat.appId;
            roomStat.mediaStat.roomId = roomId;
            roomStat.mediaStat.uid = uid;
            roomStat.mediaStat.netType = (byte) SystemInfoUtils.getNetworkType(roomStat.context);
            roomStat.mediaStat.clientVersionCode = SystemInfoUtils.getVersionCode(roomStat.context);
            roomStat.mediaStat.sdkVersionCode = SdkVersion.getVersionCode();
            roomStat.mediaStat.statId = statId;
            // startTime uses the elapsed-realtime clock, which later stages subtract from to fill
            // loginRoomTs, sessionLoginTs and mediaLoginTs.
            roomStat.startTime = SystemClock.elapsedRealtime();
            roomStat.roomStarted = true;
            roomStat.cancelRefresh();
            // Any refresh is cancelled first so a single one is scheduled with the argument 5000.
            roomStat.scheduleRefresh(5000);
        }

        // Working copy of the room, filled as the chain advances. It is copied into
        // session.roomEntity only once the media group join succeeds. Its loginStage tells
        // onLoginRoomError how far the join got.
        RoomEntity roomEntity = new RoomEntity();
        // Captured once so every stage of this chain writes to the same login stat manager.
        sg.bigo.hello.room.app.RoomStatManager loginStatMgr = env.getStatManager();
        JoinRoomReq req = new JoinRoomReq();

        req.uid = session.myUid;
        req.deviceId = env.getDeviceId(context);
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.token = password;
        req.from = state;
        // Auto joins OR the value 2 into srcFlag; manual joins leave it as it is.
        req.srcFlag |= auto ? 2 : 0;
        req.highQualityVersion = 0;

        Logger.info(TAG, "PCS_HelloLoginRoomReq :" + req);

        Observable<JoinRoomExtRes> loginObservable = RxWrapper.requestDeferred(req, JoinRoomExtRes.class, new RoomException(RoomErrorCode.IN_LOGIN_ROOM_TIMEOUT, 21, roomId));
        // Each flatMap runs only after the previous step emits. A step that returns
        // Observable.error skips the rest and lands in onLoginRoomError, and with delayErrors
        // false the first error ends the chain. observeOn moves only the final success and error
        // handlers to the main thread. The flatMap steps run on whatever thread emits the replies.
        loginDisposable = loginObservable.flatMap(res -> onLoginRoomRes(roomEntity, roomId, password, loginStatMgr, res), false)
                .flatMap(groupRes -> onJoinMediaGroupRes(roomEntity, roomId, loginStatMgr, auto, groupRes), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RoomJoinController::printLoginResult, e -> onLoginRoomError(roomId, roomEntity, auto, loginStatMgr, password, e));
    }


    /**
     * Handles the login reply. It rejects a reply for another room, maps a failing opRes to a stop
     * reason, fills the working entity from the reply, and sends the media group join using the
     * reply's token.
     */
    private ObservableSource<UserJoinMediaGroupRes> onLoginRoomRes(RoomEntity entity, long roomId, String password, sg.bigo.hello.room.app.RoomStatManager loginStatMgr, JoinRoomExtRes res) throws Exception {
        Logger.info(TAG, "reqLoginRoom PCS_HelloLoginRoomRes res -> " + res.toString());
        // Stage 1 is set before any check, so even a rejected reply counts as having reached the
        // login step.
        entity.loginStage = 1;
        // The reply must match both this call's room and the session's current room. If another
        // join replaced the room in between, the error names this call's room, and
        // onLoginRoomError's own check then only logs it.
        if (res.roomId != roomId || res.roomId != session.roomEntity.roomId) {
            return Observable.error(new RoomException(RoomErrorCode.IN_LOGIN_ROOM_ROOMID_NOT_MATCH, res.opRes, roomId));
        }

        RoomStatManager roomStat = RoomStatManager.getInstance();
        byte reason = res.opRes;
        // Time to login is stored once per stat session, in 10 ms units cast to short. For
        // example, 1234 ms elapsed stores 123. Spans of 327,680 ms or more do not fit in a short
        // and wrap.
        if (roomStat.roomStarted && roomStat.roomStat.loginRoomTs == 0) {
            long elapsed = SystemClock.elapsedRealtime() - roomStat.startTime;
            roomStat.roomStat.loginRoomTs = (short) (int) (elapsed / 10L);
            roomStat.roomStat.loginRoomOpRes = reason;
        }
        if (res.opRes != 0) {
            // Maps a failing opRes to the stop reason the exception carries: 2 or 3 gives 14, 111
            // gives 11, and anything else gives 4. The raw opRes still travels as the result code.
            if (res.opRes == 2 || res.opRes == 3) {
                reason = 14;
            } else if (res.opRes == 111) {
                reason = 11;
            } else {
                reason = 4;
            }

            return Observable.error(new RoomException(RoomErrorCode.IN_LOGIN_ROOM_RES_ERROR, res.opRes, roomId, reason));
        }

        entity.roomId = roomId;
        entity.password = password;
        entity.ownerUid = res.ownerUid;
        entity.highQuality = res.highQuality == 1;
        entity.ownerOnline = res.ownerInRoom == 1;
        entity.flag = res.roomFlag;
        entity.highQualityVersion = res.highQualityVersion;

        // isRoom is 1 when a password was given and 0 otherwise. It is stored as the stat room
        // type and sent along with LoginRoomSuccess.
        int isRoom = password != null && password.length() > 0 ? 1 : 0;
        loginStatMgr.setRoomOwnerUid(entity.ownerUid);
        loginStatMgr.setProtoHelloLoginRoomReqTime();
        loginStatMgr.setLoginStep(RoomStatConsts.LoginStep.JOIN_MEDIA_GROUP);
        RoomStatManager typeStat = RoomStatManager.getInstance();
        if (typeStat.roomStarted) {
            typeStat.roomStat.roomType = (byte) isRoom;
        }
        RoomStatManager ownerStat = RoomStatManager.getInstance();
        int ownerUid = entity.ownerUid;
        int ownerStatus = entity.ownerOnline ? 1 : 0;
        if (ownerStat.roomStarted) {
            ownerStat.roomStat.roomOwnerUid = ownerUid;
            ownerStat.roomStat.ownerStatus = (byte) ownerStatus;
        }
        // LoginRoomSuccess carries the type byte and the working entity. DoJoinMedia and
        // DoJoinMediaGroup then advance the machine before the group request is sent.
        session.stateMachine.fire(new Message(RoomState.EVENT.LoginRoomSuccess.id, Byte.valueOf((byte)isRoom), entity));
        session.stateMachine.fire(new Message(RoomState.EVENT.DoJoinMedia.id));

        // The login reply's token becomes the token of the media group request.
        byte[] cookie = res.token;

        session.stateMachine.fire(new Message(RoomState.EVENT.DoJoinMediaGroup.id));
        UserJoinMediaGroupReq req = new UserJoinMediaGroupReq();
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.gid = entity.roomId;
        req.reserver = 1;
        req.token = cookie;
        Logger.info(TAG, "reqJoinMediaGroup req -> " + req.toString());
        // If this request times out, its IN_JOINMEDIAGROUP_TIMEOUT exception is mapped to stop
        // reason 18 in onLoginRoomError.
        return RxWrapper.request(req, UserJoinMediaGroupRes.class, new RoomException(RoomErrorCode.IN_JOINMEDIAGROUP_TIMEOUT, 21, entity.roomId));
    }

    /**
     * Handles the media group reply. After the room checks and a 200 result, it starts the media
     * SDK, publishes the working entity to the session, reports the join as successful, and
     * continues with the media channel join.
     */
    private ObservableSource<Integer> onJoinMediaGroupRes(RoomEntity entity, long roomId, sg.bigo.hello.room.app.RoomStatManager loginStatMgr, boolean autoJoin, UserJoinMediaGroupRes res) throws Exception {
        Logger.info(TAG, "reqLoginRoom PCS_UserJoinMediaGroupRes res -> " + res.toString());
        entity.loginStage = 2;
        // Both ids must match, as in the login step. A mismatch ends the chain with the group
        // reply's result code.
        if (res.gid != entity.roomId || res.gid != session.roomEntity.roomId) {
            return Observable.error(new RoomException(RoomErrorCode.IN_JOINMEDIAGROUP_ROOMID_NOT_MATCH_, res.resCode, roomId));
        }

        loginStatMgr.setProtoJoinMediaGroupCallTime();
        RoomStatManager roomStat = RoomStatManager.getInstance();
        if (roomStat.roomStarted && roomStat.roomStat.sessionLoginTs == 0) {
            long elapsed = SystemClock.elapsedRealtime() - roomStat.startTime;
            roomStat.roomStat.sessionLoginTs = (short) (int) (elapsed / 10L);
        }
        // Any result other than 200 fails with stop reason 5. The group id already equals the room
        // id here.
        if (res.resCode != 200) {
            return Observable.error(new RoomException(RoomErrorCode.IN_JOINMEDIAGROUP_RES_ERROR, res.resCode, res.gid, 5));
        }

        // startMediaSdk returns 0 only when the callback reports state 1. Any other value fails
        // the join with stop reason 7, which onLoginRoomError turns into a START_SDK_FAIL leave
        // because stage 2 was reached.
        int ret = startMediaSdk();
        if(ret != 0) {
            return Observable.error(new RoomException(RoomErrorCode.IN_STARTSDK_FAILED, ret, res.gid, 7));
        }

        // The sid from the group reply is what the channel request names. Until this copy, earlier
        // failures have touched only the session entity's room id and password.
        entity.sid = res.sid;
        session.roomEntity.copyFrom(entity);
        session.roomEntity.inMediaGroup = true;

        loginStatMgr.setLoginStep(RoomStatConsts.LoginStep.JOIN_MEDIA_CHANNEL);
        loginStatMgr.setLoginChatRoomTime();
        // Role codes sent to stats are 2 for owner, 1 for admin and 0 otherwise.
        if (session.roomEntity.isOwner()) {
            RoomStatManager.getInstance().setRoomRole((byte)2);
        } else if (session.roomEntity.isAdmin()) {
            RoomStatManager.getInstance().setRoomRole((byte)1);
        } else {
            RoomStatManager.getInstance().setRoomRole((byte)0);
        }

        session.stateMachine.fire(new Message(RoomState.EVENT.JoinMediaGroupSuccess.id));
        // The caller is told the join succeeded here, before the media channel answers. A later
        // channel failure then produces a second, failing notification through onLoginRoomError.
        postJoinNotify(true, 0, session.roomEntity.roomId, autoJoin);
        // The channel step's Observable becomes the rest of this chain, so its retries and final
        // error flow into the same subscriber.
        return joinMediaChannel(entity, -1);
    }

    /**
     * The chain emits 1 on full success; this only prints it.
     */
    private static void printLoginResult(Integer integer) throws Exception {
        System.out.println(integer);
    }

    /**
     * Final error handler of the room join chain, run on the main thread. It ignores errors for a
     * room that is no longer current and fires Error on the state machine. It then leaves the room
     * if a media group reply had arrived, records login stats by stage, may stop the stat session
     * with a reason, and reports failure through postJoinNotify.
     */
    void onLoginRoomError(long roomId, RoomEntity entity, boolean autoJoin, sg.bigo.hello.room.app.RoomStatManager loginStatMgr, String password, Throwable e) throws Exception {
        Logger.error(TAG, "reqLoginRoom error.");
        String errToast = e.getMessage();
        // Errors that are not RoomException carry no room id, so this call's roomId is compared
        // with the session instead. They stop stats with reason 16 and are reported with result
        // code 0 and room id 0.
        if (!(e instanceof RoomException)) {
            Logger.error(TAG, errToast);
            if(roomId != session.roomEntity.roomId) {
                return;
            }

            RoomStatManager.getInstance().stop(16);
            session.stateMachine.fire(new Message(RoomState.EVENT.Error.id));

            if (!autoJoin) {
                if (roomId == session.roomEntity.roomId) {
                    if (entity.loginStage <= 1) {
                        loginStatMgr.setLoginError(RoomStatConsts.LoginStep.LOGIN_ROOM, 0, "登录房间失败PCS_HelloLoginRoomReq", "PCS_HelloLoginRoomReq");
                    } else if (entity.loginStage == 2) {
                        loginStatMgr.setLoginError(RoomStatConsts.LoginStep.JOIN_MEDIA_GROUP, 0, RoomErrorCode.IN_JOINMEDIAGROUP_FAILED.toString(), "PCS_UserJoinMediaGroup");
                    } else if (entity.loginStage == 3) {
                        loginStatMgr.setLoginError(RoomStatConsts.LoginStep.JOIN_MEDIA_CHANNEL, 0, RoomErrorCode.IN_JOINMEDIACHANNEL_FAILED.toString(), "PCS_JOINCHANNEL");
                    }
                }
            }

            // loginStage above 1 means a media group reply was received. The room is then left
            // with JOIN_FAIL, which also resets the session entity and the state machine.
            if (entity.loginStage > 1) {
                leaveRoom(entity.roomId, IJoinCallback.GroupCallEnd.JOIN_FAIL.ordinal());
            }

            postJoinNotify(false, 0, 0L, autoJoin);
        } else {
            RoomException roomException = (RoomException)e;
            long errRoomId = roomException.getRoomId();
            int rescode = roomException.getResCode();
            int stopReason = roomException.getReason();

            // Without a password, result code 2 or 3 is reported as 47 instead.
            if((password == null || password.length() == 0) && (rescode == 2 || rescode == 3)) {
                rescode = 47;
            }

            errToast = errToast + " ResCode: " + rescode + " RoomId: " + errRoomId;
            // A stale chain's error, one whose room is no longer this join's or the session's, is
            // only logged.
            if (roomException.getRoomId() != roomId || roomException.getRoomId() != session.roomEntity.roomId) {
                Logger.error(TAG, errToast);
                return;
            }

            session.stateMachine.fire(new Message(RoomState.EVENT.Error.id));

            if (entity.loginStage > 1) {
                // Stop reason 7 marks a media SDK start failure. With result code 111, which
                // startMediaSdk returns for state 0, the stat reason becomes 12.
                if(stopReason == 7) {
                    if(rescode == 111) {
                        stopReason = 12;
                    }

                    leaveRoom(entity.roomId, IJoinCallback.GroupCallEnd.START_SDK_FAIL.ordinal());
                } else {
                    leaveRoom(entity.roomId, IJoinCallback.GroupCallEnd.JOIN_FAIL.ordinal());
                }
            }

            // Stages 2 and 3 are recorded for both manual and auto joins. Stages 0 and 1 are
            // recorded only for manual joins.
            if (entity.loginStage == 2) {
                loginStatMgr.setLoginError(RoomStatConsts.LoginStep.JOIN_MEDIA_GROUP, rescode, RoomErrorCode.IN_JOINMEDIAGROUP_FAILED.toString(), "PCS_UserJoinMediaGroup");
            } else if (entity.loginStage == 3) {
                loginStatMgr.setLoginError(RoomStatConsts.LoginStep.JOIN_MEDIA_CHANNEL, roomException.getResCode(), RoomErrorCode.IN_JOINMEDIACHANNEL_FAILED.toString(), "PCS_JOINCHANNEL");
            } else if(entity.loginStage <= 1 && !autoJoin) {
                loginStatMgr.setLoginError(RoomStatConsts.LoginStep.LOGIN_ROOM, rescode, "登录房间失败PCS_HelloLoginRoomReq", "PCS_HelloLoginRoomReq");
            }

            // Exceptions that carry -1 as their reason get one from their timeout kind: login 17,
            // media group 18, media channel 19. Others keep -1 and do not stop the stat session
            // here.
            if (stopReason == -1 && roomException != null) {
                RoomErrorCode reasonType = (RoomErrorCode) roomException.getErrorCode();
                if (reasonType == RoomErrorCode.IN_LOGIN_ROOM_TIMEOUT) {
                    stopReason = 17;
                } else if (reasonType == RoomErrorCode.IN_JOINMEDIAGROUP_TIMEOUT) {
                    stopReason = 18;
                } else if (reasonType == RoomErrorCode.IN_JOINMEDIACHANNEL_TIMEOUT) {
                    stopReason = 19;
                }
            }

            if (stopReason != -1) {
                RoomStatManager.getInstance().stop(stopReason);
            }

            Logger.error(TAG, errToast);

            // Failure is reported with the adjusted result code and the exception's room id.
            postJoinNotify(false, rescode, errRoomId, autoJoin);
        }
    }

    /**
     * Builds the same login request that onJoinState builds inline: uid, device id, password as
     * token, the join reason in from, and the auto bit in srcFlag.
     */
    private Observable<JoinRoomExtRes> requestLoginRoom(long roomId, String password, int reason, boolean autoJoin) {
        JoinRoomReq req = new JoinRoomReq();

        req.uid = session.myUid;
        req.deviceId = env.getDeviceId(context);
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        req.token = password;
        req.from = reason;
        req.srcFlag |= autoJoin ? 2 : 0;
        req.highQualityVersion = 0;

        Logger.info(TAG, "PCS_HelloLoginRoomReq :" + req);

        return RxWrapper.requestDeferred(req, JoinRoomExtRes.class, new RoomException(RoomErrorCode.IN_LOGIN_ROOM_TIMEOUT, 21, roomId));
    }

    /**
     * Runs the same login, group and channel chain as onJoinState, without its state machine or
     * stat setup, and stores the subscription in loginDisposable. Returns true in every case.
     */
    private boolean startLoginRoom(long roomId, int reason, boolean autoJoin, String password) {
        final RoomEntity entity = new RoomEntity();
        final sg.bigo.hello.room.app.RoomStatManager loginStatMgr = env.getStatManager();

        Observable<JoinRoomExtRes> loginObservable = requestLoginRoom(roomId, password, reason, autoJoin);
        loginDisposable = loginObservable.flatMap(res -> onLoginRoomRes(entity, roomId, password, loginStatMgr, res), false)
                .flatMap(groupRes -> onJoinMediaGroupRes(entity, roomId, loginStatMgr, autoJoin, groupRes), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RoomJoinController::printLoginResult, e -> onLoginRoomError(roomId, entity, autoJoin, loginStatMgr, password, e));

        return true;
    }

    /**
     * Builds a media-session proxy join for oldSid, and connType 2 ORs the value 2 into the flag.
     * The timeout exception carries oldRid as its room id.
     */
    private Observable<JoinProxyRes> requestJoinMediaChannel(long oldRid, int oldSid, int connType) {
        session.stateMachine.fire(new Message(RoomState.EVENT.DoJoinMediaChannel.id));
        ProxyJoinReq req = new ProxyJoinReq();

        ProtoSourceHelper.getInstance();
        req.reqId = ProtoSourceHelper.nextSeqId();
        req.sid = oldSid;
        req.flag = PURPOSE_MEDIA_SESSION;
        if (connType == 2) {
            req.flag = (short) (req.flag | 2);
        }

        req.srcId = session.myUid;
        req.ip = env.getClientIp();
        req.clientType = 1;
        req.appId = env.getAppId();
        req.cc = env.getCountryCode(context);
        req.version = 0;
        Logger.info(TAG, "reqJoinMediaChannel req -> " + req.toString());
        return RxWrapper.requestDeferred(req, JoinProxyRes.class, new RoomException(RoomErrorCode.IN_JOINMEDIACHANNEL_TIMEOUT, 21, oldRid));
    }

    /**
     * Sends the proxy join for the sid learned from the media group reply and validates the reply
     * in onJoinMediaChannelRes.
     */
    private Observable<Integer> joinMediaChannel(RoomEntity entity, int connType) {
        sg.bigo.hello.room.app.RoomStatManager joinMediaStatMgr = env.getStatManager();
        long roomId = entity.roomId;
        int sid = entity.sid;

        session.stateMachine.fire(new Message(RoomState.EVENT.DoJoinMediaChannel.id));
        ProxyJoinReq req = new ProxyJoinReq();
        ProtoSourceHelper.getInstance();
        req.reqId = ProtoSourceHelper.nextSeqId();
        req.sid = sid;
        req.flag = PURPOSE_MEDIA_SESSION;
        req.srcId = session.myUid;
        req.ip = env.getClientIp();
        req.clientType = 1;
        req.appId = env.getAppId();
        req.cc = env.getCountryCode(context);
        req.version = 0;
        Logger.info(TAG, "reqJoinMediaChannel req -> " + req.toString());
        // retry resubscribes to the whole request-and-validate chain up to 3 more times while
        // onJoinMediaChannelError returns true. It does so only for IN_JOINMEDIACHANNEL_FAILED and
        // IN_JOINMEDIACHANNEL_TIMEOUT. Other errors, or a failure after the third retry, pass on
        // to onLoginRoomError.
        return RxWrapper.requestDeferred(req, JoinProxyRes.class, new RoomException(RoomErrorCode.IN_JOINMEDIACHANNEL_TIMEOUT, 21, roomId))
                .flatMap(res -> onJoinMediaChannelRes(entity, joinMediaStatMgr, res), false)
                .retry(3L, e -> onJoinMediaChannelError(joinMediaStatMgr, e));
    }

    /**
     * Validates the proxy join reply. If it is usable, hands the server info to the callback,
     * records the proxy addresses and fires JoinMediaChannelSuccess.
     */
    private ObservableSource<Integer> onJoinMediaChannelRes(RoomEntity entity, sg.bigo.hello.room.app.RoomStatManager joinMediaStatMgr, JoinProxyRes res) throws Exception {
        Logger.info(TAG, "reqJoinMediaChannelObservable PJoinChannelRes -> " + res.toString());
        // Stage 3 makes onLoginRoomError record channel errors and leave the room on failure.
        entity.loginStage = 3;
        // A changed session room ends the chain without retry. The error names this entity's room,
        // so onLoginRoomError only logs it.
        if (session.roomEntity.roomId != entity.roomId) {
            return Observable.error(new RoomException(RoomErrorCode.IN_JOINMEDIACHANNEL_ROOMID_NOT_MATCH, 0, entity.roomId));
        }

        RoomStatManager roomStat = RoomStatManager.getInstance();
        if (roomStat.roomStarted && roomStat.roomStat.mediaLoginTs == 0) {
            long elapsed = SystemClock.elapsedRealtime() - roomStat.startTime;
            roomStat.roomStat.mediaLoginTs = (short) (int) (elapsed / 10L);
        }
        // If the session no longer counts as in a room, the chain fails. This error kind is not
        // retried.
        if (!session.isInRoom()) {
            return Observable.error(new RoomException(RoomErrorCode.IN_JOINMEDIACHANNEL_NOT_INROOM, 0, entity.roomId));
        }

        // Operator precedence groups the last two tests. The reply fails if sid is 0, if the
        // cookie is null or empty, or if both proxy lists are empty. This failure carries stop
        // reason 6 and is retried by joinMediaChannel.
        if (res.sid == 0 || res.cookie == null || res.cookie.length == 0 || res.mediaProxyInfo.size() == 0 && res.videoProxyInfo.size() == 0) {
            return Observable.error(new RoomException(RoomErrorCode.IN_JOINMEDIACHANNEL_FAILED, 0, entity.roomId, 6));
        }

        PYYMediaServerInfo mediaServerInfo = new PYYMediaServerInfo();
        mediaServerInfo.mSrcId = res.srcId;
        mediaServerInfo.mCookie = res.cookie;
        mediaServerInfo.mTimestamp = res.timestamp;
        mediaServerInfo.mMediaProxyInfo = res.mediaProxyInfo;
        mediaServerInfo.mVideoProxyInfo = res.videoProxyInfo;
        // The callback is called directly on the current thread here, unlike the posted join
        // notification.
        notifyJoinMediaChannel(true, entity.roomId, res.sid, mediaServerInfo);
        joinMediaStatMgr.setIsReconnecting(false);

        // Each media proxy address is recorded in stats; video proxies are not.
        for (IpInfo info : mediaServerInfo.mMediaProxyInfo) {
            joinMediaStatMgr.addConnectedMsIps(info.toString());
        }

        session.stateMachine.fire(new Message(RoomState.EVENT.JoinMediaChannelSuccess.id, mediaServerInfo));
        // Emits 1, the chain's success value.
        return Observable.just(Integer.valueOf(1));
    }

    /**
     * Retry predicate for the channel join. On each retryable error it records the failure and
     * stops the stat session with reason 6 before allowing the retry. Non-RoomException errors and
     * every other kind end retrying at once.
     */
    private static boolean onJoinMediaChannelError(sg.bigo.hello.room.app.RoomStatManager joinMediaStatMgr, Throwable e) throws Exception {
        Logger.info(TAG, "reqJoinMediaChannelObservable error.");
        if (!(e instanceof RoomException)) {
            return false;
        }

        RoomException roomException = (RoomException)e;
        RoomErrorCode reasonType = (RoomErrorCode)roomException.getErrorCode();
        if (reasonType == RoomErrorCode.IN_JOINMEDIACHANNEL_FAILED || reasonType == RoomErrorCode.IN_JOINMEDIACHANNEL_TIMEOUT) {
            joinMediaStatMgr.setLoginError(RoomStatConsts.LoginStep.JOIN_MEDIA_CHANNEL, roomException.getResCode(), reasonType.toString(), "PCS_JOINCHANNEL");
            joinMediaStatMgr.setLoginStep(RoomStatConsts.LoginStep.JOIN_MEDIA_CHANNEL);
            RoomStatManager.getInstance().stop(6);
            return true;
        }

        return false;
    }


    /**
     * Builds the same media group request that onLoginRoomRes sends, as a standalone Observable.
     * The cookie becomes the request token.
     */
    private Observable<UserJoinMediaGroupRes> requestJoinMediaGroup(RoomEntity entity, byte[] cookie) {
        session.stateMachine.fire(new Message(RoomState.EVENT.DoJoinMediaGroup.id));
        UserJoinMediaGroupReq req = new UserJoinMediaGroupReq();
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.gid = entity.roomId;
        req.reserver = 1;
        req.token = cookie;
        Logger.info(TAG, "reqJoinMediaGroup req -> " + req.toString());
        return RxWrapper.request(req, UserJoinMediaGroupRes.class, new RoomException(RoomErrorCode.IN_JOINMEDIAGROUP_TIMEOUT, 21, entity.roomId));
    }

    @Override
    public final void onLeaveError(int serviceId, String dialect) {
        if(loginDisposable != null) {
            Logger.error(TAG, "In JoinChannel Error mLoginDisposable shoule be null");
            loginDisposable.dispose();
            loginDisposable = null;
        }

        if(!session.stateMachine.fire(new Message(RoomState.EVENT.Fire.id))) {
            if(!env.isReleaseVersion()) {
                Logger.error(TAG, "CurrentState is: " + session.stateMachine.getCurrentState() + " Not Begin");
                throw new RuntimeException("State Switch Error In Channel");
            }
        }

        session.stateMachine.begin();
        Logger.info(TAG, String.format(Locale.ENGLISH, "join channel. sid: %d, token: %s", new Object[] { Integer.valueOf(serviceId), TextUtils.isEmpty(dialect) ? dialect : "***" }));
        // Room id 0 marks a channel without a room. onJoinChannelRes copies this entity into the
        // session only after a valid reply.
        final RoomEntity entity = new RoomEntity();

        entity.roomId = 0L;
        entity.sid = serviceId;
        entity.token = dialect;
        // Starting from Observable.just(1) lets the SDK start and the request run inside the
        // chain, so their failures reach onJoinChannelError.
        loginDisposable = Observable.just(Integer.valueOf(1))
                .flatMap(new Function<Integer, ObservableSource<JoinProxyRes>>() {
                    @Override
                    public ObservableSource<JoinProxyRes> apply(Integer num) throws Exception {
                        return RoomJoinController.this.requestGameJoin(serviceId, dialect, num);
                    }
                }, false)
                .flatMap(new Function<JoinProxyRes, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(JoinProxyRes proxyRes) throws Exception {
                        return RoomJoinController.this.onJoinChannelRes(entity, proxyRes);
                    }
                }, false)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer num) throws Exception {
                        RoomJoinController.printJoinResult(num);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        RoomJoinController.this.onJoinChannelError(error);
                    }
                });
    }

    @Override
    public final void onRetry() {
        if (!session.isInChannel()) {
            Logger.warn(TAG, "leave channel, already not in channel. " + session.roomEntity);
            return;
        }
        Disposable disposable = this.loginDisposable;
        if (disposable != null) {
            disposable.dispose();
            this.loginDisposable = null;
        }
        Logger.info(TAG, String.format(Locale.ENGLISH, "leave channel. sid: %d", Integer.valueOf(session.roomEntity.sid)));
        session.roomEntity.reset();
        session.stateMachine.reset();
        joinCallback.onGroupCallEnd();
    }

    /**
     * Asks the server again for the current channel's media servers, using the mic-session flag
     * and the stored channel token. RegetCallback handles the reply.
     */
    private void requestRegetMs() {
        RegetMediaReq req = new RegetMediaReq();
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.uid = session.myUid;
        req.srcId = session.myUid;
        req.ip = env.getClientIp();
        req.sid = session.roomEntity.sid;
        req.flag = PURPOSE_MIC_SESSION;
        req.appId = env.getAppId();
        req.cc = env.getCountryCode(context);
        req.token = session.roomEntity.token;
        req.version = 0;
        Logger.info(TAG, "regetMs req " + req);
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RegetCallback(this));
    }

    @Override
    public final void onReset() {
        if (session.isInRoom()) {
            regetMediaChannel(session.roomEntity.roomId, session.roomEntity.sid);
            return;
        }
        if (session.isInChannel()) {
            requestRegetMs();
            return;
        }
        Logger.error(TAG, "regetMs fatal error. not in room/channel");
    }

    private void regetCurrentChannel() {
        regetMediaChannel(session.roomEntity.roomId, session.roomEntity.sid);
    }

    /**
     * The subscription is not stored. A room change meanwhile is handled by the checks in
     * onRegetMediaChannelRes. Returns true in every case.
     */
    private boolean regetMediaChannel(long oldRid, int oldSid) {
        requestRegetMediaChannel(oldSid, 0).flatMap(res -> onRegetMediaChannelRes(oldRid, res), false)
                .subscribe(RoomJoinController::printRegetResult, RoomJoinController::logRegetError);
        return true;
    }

    /**
     * Uses the media-session flag and no token. The timeout exception carries the session id in
     * its room id slot.
     */
    private Observable<RegetMediaRes> requestRegetMediaChannel(int sessionId, int senderId) {
        RegetMediaReq req = new RegetMediaReq();
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.uid = session.myUid;
        req.srcId = session.myUid;
        req.ip = env.getClientIp();
        req.sid = sessionId;
        req.flag = PURPOSE_MEDIA_SESSION;
        req.appId = env.getAppId();
        req.cc = env.getCountryCode(context);
        req.version = 0;
        return RxWrapper.request(req, RegetMediaRes.class, new RoomException(RoomErrorCode.IN_REGET_MEDIACHANNEL_TIMEOUT, 13, sessionId));
    }

    /**
     * A zero sid or an empty media proxy list is an error that only gets logged. If the user left
     * the room or moved to another, the reply is dropped with a normal emission. Otherwise the
     * callback gets the servers on the main thread.
     */
    private ObservableSource<Integer> onRegetMediaChannelRes(long roomId, RegetMediaRes res) throws Exception {
        PYYMediaServerInfo info = new PYYMediaServerInfo();
        info.mSrcId = res.sid;
        info.mPipUid = res.uid;
        info.mMediaProxyInfo = res.mediaProxyInfo;
        info.mVideoProxyInfo = res.videoProxyInfo;
        if (res.sid == 0) {
            return Observable.error(new Exception("In regetMediaChannel, sid is 0"));
        }
        if (res.mediaProxyInfo.size() == 0) {
            return Observable.error(new Exception("In regetMediaChannel, proxyInfo is null"));
        }
        if (!session.isInRoom()) {
            return Observable.just(Integer.valueOf(1));
        }
        if (session.roomEntity.roomId != roomId) {
            return Observable.just(Integer.valueOf(1));
        }
        int sid = res.sid;
        runOnMainThread(() -> notifyMediaServer(true, roomId, sid, info));
        return Observable.just(Integer.valueOf(1));
    }

    private static void printRegetResult(Integer integer) throws Exception {
        System.out.println(integer);
    }

    private static void logRegetError(Throwable e) throws Exception {
        Logger.error(TAG, e.getMessage());
    }

    /**
     * Maps the callback's getRoomState to a start result: 1 gives 0 (success), 0 gives 111, -1
     * gives 113, and any other value gives 114. Callers treat anything but 0 as
     * IN_STARTSDK_FAILED.
     */
    private int startMediaSdk() {
        int ret = joinCallback.getRoomState();
        Logger.info(TAG, "Start MediaSDK ret: " + ret);
        if (ret == -1) {
            return 113;
        }
        if (ret == 0) {
            return 111;
        }
        if (ret == 1) {
            return 0;
        }
        return 114;
    }

    /**
     * Same request as requestGameJoin, but it does not start the media SDK and it returns the
     * Observable directly.
     */
    private Observable<JoinProxyRes> requestJoinMediaChannelForGame(int sid, String token) {
        session.stateMachine.fire(new Message(RoomState.EVENT.DoJoinMediaChannelForGame.id));
        ProxyJoinReq req = new ProxyJoinReq();
        ProtoSourceHelper.getInstance();
        req.reqId = ProtoSourceHelper.nextSeqId();
        req.sid = sid;
        req.flag = PURPOSE_MIC_SESSION;
        req.srcId = session.myUid;
        req.ip = env.getClientIp();
        req.clientType = 1;
        req.appId = env.getAppId();
        req.cc = env.getCountryCode(context);
        req.token = token;
        req.version = 0;
        Logger.info(TAG, "PCS_HelloLoginRoomReq :" + req);
        return RxWrapper.request(req, JoinProxyRes.class, new RoomException(RoomErrorCode.IN_JOINMEDIACHANNEL_TIMEOUT, 13, sid));
    }

    /**
     * The media SDK must start first. A failure ends the channel join with stop reason 7 before
     * any request is sent. The request carries the mic-session flag and the caller's token, and
     * the timeout exception carries sid.
     */
    private ObservableSource<JoinProxyRes> requestGameJoin(int sid, String token, Integer num) throws Exception {
        int ret = this.startMediaSdk();
        if (ret != 0) {
            return Observable.error(new RoomException(RoomErrorCode.IN_STARTSDK_FAILED, ret, 0L, 7));
        }
        session.stateMachine.fire(new Message(RoomState.EVENT.DoJoinMediaChannelForGame.id));
        ProxyJoinReq req = new ProxyJoinReq();
        ProtoSourceHelper.getInstance();
        req.reqId = ProtoSourceHelper.nextSeqId();
        req.sid = sid;
        req.flag = PURPOSE_MIC_SESSION;
        req.srcId = session.myUid;
        req.ip = env.getClientIp();
        req.clientType = 1;
        req.appId = env.getAppId();
        req.cc = env.getCountryCode(context);
        req.token = token;
        req.version = 0;
        Logger.info(TAG, "PCS_HelloLoginRoomReq :" + req);
        return RxWrapper.request(req, JoinProxyRes.class, new RoomException(RoomErrorCode.IN_JOINMEDIACHANNEL_TIMEOUT, 13, sid));
    }

    /**
     * Stricter than the room channel check. It also needs resCode 200 and at least one media
     * proxy, so a video proxy alone is not enough. A null reply is invalid.
     */
    private static boolean isJoinMediaChannelResValid(JoinProxyRes res) {
        if (res == null || res.resCode != 200 || res.sid == 0 || res.cookie == null || res.cookie.length <= 0 || res.mediaProxyInfo.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * A valid reply must name the requested sid. Only then is the entity copied into the session,
     * JoinMediaChannelForGameSuccess fired and the callback told, with room id 0.
     */
    private ObservableSource<Integer> onJoinChannelRes(RoomEntity entity, JoinProxyRes res) throws Exception {
        if (!isJoinMediaChannelResValid(res)) {
            return Observable.error(new RoomException(RoomErrorCode.IN_JOINMEDIACHANNEL_FAILED, 0, 0L, 6));
        }
        if (res.sid != entity.sid) {
            Logger.error(TAG, "joinChannel res.mSid != roomEntity.sid");
            return Observable.error(new RoomException(RoomErrorCode.IN_JOINMEDIACHANNEL_ROOMID_NOT_MATCH, 0, 0L));
        }
        session.roomEntity.copyFrom(entity);
        PYYMediaServerInfo info = new PYYMediaServerInfo();
        info.mSrcId = res.srcId;
        info.mCookie = res.cookie;
        info.mTimestamp = res.timestamp;
        info.mMediaProxyInfo = res.mediaProxyInfo;
        info.mVideoProxyInfo = res.videoProxyInfo;
        session.stateMachine.fire(new Message(RoomState.EVENT.JoinMediaChannelForGameSuccess.id));
        notifyJoinMediaChannel(true, 0L, res.sid, info);
        return Observable.just(Integer.valueOf(1));
    }

    private static void printJoinResult(Integer integer) throws Exception {
        System.out.println(integer);
    }

    /**
     * Any failure, including an SDK start failure or a timeout, fires Error and reports failure
     * with room id 0, sid 0 and null info. The session entity is left as it was.
     */
    private void onJoinChannelError(Throwable e) throws Exception {
        session.stateMachine.fire(new Message(RoomState.EVENT.Error.id));
        notifyJoinMediaChannel(false, 0L, 0, null);
    }

    private static void onLeaveMediaChannelRes(LeaveMediaChannelRes res) throws Exception {
    }

    /**
     * The media group leave reply needs no handling; the subscription only serves to log errors.
     */
    private static void onLeaveMediaGroupRes(JoinStatusReq res) throws Exception {
    }

    /**
     * Sends a JoinCheckReq with version 1 for the room and expects a JoinStatusReq reply.
     */
    private static Observable<JoinStatusReq> requestLeaveMediaGroup(long roomId) {
        JoinCheckReq req = new JoinCheckReq();
        req.roomId = roomId;
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.version = 1;
        Logger.info(TAG, "reqLeaveMediaGroup gid:" + roomId);
        return RxWrapper.request(req, JoinStatusReq.class, new RoomException(RoomErrorCode.IN_LEAVEMEDIAGROUP_TIMEOUT, 13, roomId));
    }

    /**
     * observeOn(io) moves only the result handlers to the IO scheduler. The reply is ignored and
     * errors are logged.
     */
    private void leaveMediaGroup(long roomId) {
        requestLeaveMediaGroup(roomId).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(RoomJoinController::onLeaveMediaGroupRes, RoomJoinController::logLeaveMediaGroupError);
    }

    private static void logLeaveMediaGroupError(Throwable e) throws Exception {
        Logger.error(TAG, e.toString());
    }

    /**
     * Builds a leave request for the session id; the timeout exception carries that id as its room
     * id.
     */
    private Observable<LeaveMediaChannelRes> requestLeaveMediaChannel(int sessionId) {
        LeaveMediaChannelReq req = new LeaveMediaChannelReq();
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.uid = session.myUid;
        req.srcId = session.myUid;
        req.sid = sessionId;
        return RxWrapper.request(req, LeaveMediaChannelRes.class, new RoomException(RoomErrorCode.IN_LEAVEMEDIACHANNEL_TIMEOUT, 13, sessionId));
    }

    /**
     * Fire-and-forget leave of a media channel, handled the same way as the media group leave.
     */
    private void leaveMediaChannel(long roomId, int sessionId) {
        LeaveMediaChannelReq req = new LeaveMediaChannelReq();
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.uid = session.myUid;
        req.srcId = session.myUid;
        req.sid = sessionId;
        RxWrapper.request(req, LeaveMediaChannelRes.class, new RoomException(RoomErrorCode.IN_LEAVEMEDIACHANNEL_TIMEOUT, 13, sessionId))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(RoomJoinController::onLeaveMediaChannelRes, RoomJoinController::logLeaveMediaChannelError);
    }

    private static void logLeaveMediaChannelError(Throwable e) throws Exception {
        Logger.error(TAG, e.toString());
    }

    /**
     * Schedules action on the Android main thread through RxJava. It is queued rather than run
     * inline, even when called from the main thread. With no error consumer, an exception from
     * action goes to RxJavaPlugins, whose handler from the static block drops it.
     */
    private static void runOnMainThread(final Action action) {
        Observable.just(Integer.valueOf(1)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> runAction(action, integer));
    }

    private static void runAction(Action action, Integer integer) throws Exception {
        action.run();
    }

    /**
     * Create-room results reach onRoomError on the main thread.
     */
    private void postCreateRoomResult(byte resCode, long roomId) {
        runOnMainThread(() -> notifyCreateRoomResult(resCode, roomId));
    }

    private void notifyCreateRoomResult(byte resCode, long roomId) throws Exception {
        joinCallback.onRoomError(resCode, roomId);
    }

    /**
     * Join results are always posted to the main thread, so they reach the callback after the
     * current step returns.
     */
    private void postJoinNotify(final boolean success, final int resCode, final long roomId, final boolean autoJoin) {
        runOnMainThread(new Action() {
            @Override
            public void run() throws Exception {
                notifyJoin(success, resCode, roomId, autoJoin);
            }
        });
    }

    private void notifyJoin(boolean success, int resCode, long roomId, boolean autoJoin) throws Exception {
        joinCallback.onGroupCallResult(success, resCode, roomId, autoJoin);
    }

    /**
     * Called directly on the current thread, not posted.
     */
    private void notifyJoinMediaChannel(boolean success, long roomId, int sid, PYYMediaServerInfo info) {
        joinCallback.onJoinSuccess(success, roomId, sid, info);
    }

    /**
     * Posts a media server notification to the main thread.
     */
    private void post(final boolean success, final long roomId, final int sid, final PYYMediaServerInfo info) {
        runOnMainThread(new Action() {
            @Override
            public void run() throws Exception {
                notifyMediaServer(true, roomId, sid, info);
            }
        });
    }

    private void notifyMediaServer(boolean success, long roomId, int srcId, PYYMediaServerInfo info) throws Exception {
        joinCallback.onJoinMediaServer(success, roomId, srcId, info);
    }

    /**
     * A push for a room other than the session's is logged and ignored. Otherwise kicker, reason
     * and toast go to the callback's onMediaError.
     */
    public final void onUserKicked(long roomId, int pipId, int reason, String toast) {
        if (roomId != session.roomEntity.roomId) {
            Logger.error(TAG, "onUserKickedNotify fail. room id unmatched. " + roomId + "|" + session.roomEntity);
            return;
        }
        Logger.warn(TAG, String.format(Locale.ENGLISH, "onUserKickedNotify. roomId: %d, kicker: %d, reason: %d, toast %s", new Object[]{Long.valueOf(roomId), Integer.valueOf(pipId), Integer.valueOf(reason), toast}));
        joinCallback.onMediaError(pipId, reason, toast);
    }

    /**
     * Same room check as for kicks; a match calls onEnterGame on the callback.
     */
    public final void onChatRoomClosedByReport(long roomId) {
        if (roomId != session.roomEntity.roomId) {
            Logger.error(TAG, "onChatRoomCloseByReportNotify fail. room id unmatched. " + roomId + "|" + session.roomEntity);
            return;
        }
        Logger.warn(TAG, String.format(Locale.ENGLISH, "onChatRoomCloseByReportNotify. roomId: %d", new Object[]{Long.valueOf(roomId)}));
        joinCallback.onEnterGame();
    }

    @Override
    public final void onLeaveSuccess() {
        if (session == null) {
            Logger.warn(TAG, "logout room, room session is null");
        } else if (!session.isRoomActive()) {
            Logger.warn(TAG, "logout room, already not in room. " + session.roomEntity);
        } else {
            Logger.info(TAG, String.format(Locale.ENGLISH, "logout room. roomId: %d", new Object[]{Long.valueOf(session.roomEntity.roomId)}));
            sg.bigo.hello.room.app.RoomStatManager statMgr = env.getStatManager();
            statMgr.setExclsiveChatroomTime();
            statMgr.setLoginStep(RoomStatConsts.LoginStep.LOGOUT_ROOM);
            RoomStatManager.getInstance().stop(0);
            leaveRoom(session.roomEntity.roomId, IJoinCallback.GroupCallEnd.NORMAL.ordinal());
            statMgr.setLogoutChatRoomTimeStamp();
        }
    }

    /**
     * Local state is cleared first: the join chain is disposed, and the session entity and state
     * machine are reset. The media group leave and the room logout are then sent without waiting,
     * and onLeaveRoom is called at once. The logout outcome arrives later through onLoginResult.
     */
    private void leaveRoom(long roomId, int reason) {
        Logger.info(TAG, String.format(Locale.ENGLISH, "leave Room. roomId: %d, reason: %d", new Object[] { Long.valueOf(roomId), Integer.valueOf(reason) }));
        if(loginDisposable != null) {
            loginDisposable.dispose();
            loginDisposable = null;
        }

        session.roomEntity.inMediaGroup = false;
        session.roomEntity.reset();
        session.stateMachine.reset();
        leaveMediaGroup(roomId);
        logoutChatRoom(roomId);
        joinCallback.onLeaveRoom();
    }

    /**
     * Builds the room quit request for this user; the timeout exception carries the room id.
     */
    private Observable<RoomOpRes> requestLogoutChatRoom(long roomId) {
        RoomQuitReq req = new RoomQuitReq();
        req.uid = session.myUid;
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomId = roomId;
        Logger.info(TAG, "reqLogoutChatRoom roomId:" + roomId);
        return RxWrapper.request(req, RoomOpRes.class, new RoomException(RoomErrorCode.IN_LOGOUT_ROOM_TIMEOUT, 13, roomId));
    }

    /**
     * Success or failure of the logout is posted to the callback's onLoginResult with the room id.
     */
    private void logoutChatRoom(long roomId) {
        requestLogoutChatRoom(roomId).subscribe((res) -> {
            this.onLogoutChatRoomRes(roomId, res);
        }, (e) -> onLogoutChatRoomError(roomId, e));
    }

    private void onLogoutChatRoomRes(long roomId, RoomOpRes res) throws Exception {
        postLeaveNotify(true, roomId);
    }

    private void onLogoutChatRoomError(long roomId, Throwable e) throws Exception {
        Logger.error(TAG, e.toString());
        postLeaveNotify(false, roomId);
    }

    private void postLeaveNotify(final boolean success, final long roomId) {
        runOnMainThread(new Action() {
            @Override
            public void run() throws Exception {
                notifyLeave(success, roomId);
            }
        });
    }

    private void notifyLeave(boolean success, long roomId) throws Exception {
        joinCallback.onLoginResult(success, roomId);
    }

    @Override
    public final void createRoom(int ownerId, String password) {
        RoomNameReq req = new RoomNameReq();
        req.ownerId = ownerId;
        ProtoSourceHelper.getInstance();
        req.seqId = ProtoSourceHelper.nextSeqId();
        req.roomName = password;
        RxWrapper.request(req, RoomJoinRes.class, new RoomException(RoomErrorCode.IN_CREATEROOM_TIMEOUT, 13, 0L))
                .subscribe(this::onCreateRoomRes, this::onCreateRoomError);
    }

}
