/*
 * Runs the call state machine for one current session and relays call events to a UI-side listener
 * through an ordered, acknowledged message queue. Binder methods such as startCall, answerCall,
 * stopCall and exchangeInfo check mSession's state and ssrc id, then forward to the session's
 * mSignaling under its lock. Protocol callbacks such as onCallAlerting, onCallAccept and onCallEnd
 * wrap their data into CallMessage objects through enqueueMessage. notifyUi pushes only the queue
 * head, and only once the UI has started and a listener is set; ackCallMsg then advances the
 * queue. One shared 15 s timeout task ends the pending call when neither a UI start nor a ping
 * rearms it, and call statistics are stored or sent on a background handler.
 */
package sg.bigo.sdk.call.ip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import sg.bigo.log.Logger;
import sg.bigo.sdk.call.CallProcessor;
import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.channel.CallChannel;
import sg.bigo.sdk.call.data.CallAcceptInfo;
import sg.bigo.sdk.call.data.CallAlertingInfo;
import sg.bigo.sdk.call.data.CallDirection;
import sg.bigo.sdk.call.data.CallEndInfo;
import sg.bigo.sdk.call.data.CallExChangeInfo;
import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.data.CallRejectInfo;
import sg.bigo.sdk.call.data.CallStartAVInfo;
import sg.bigo.sdk.call.data.CallStartUIInfo;
import sg.bigo.sdk.call.data.CallType;
import sg.bigo.sdk.call.data.CallUidUser;
import sg.bigo.sdk.call.data.LinkInfo;
import sg.bigo.sdk.call.data.MssdkCallConfigsInfo;
import sg.bigo.sdk.call.proto.CallWithPeerInfo;
import sg.bigo.sdk.call.proto.PExChangeInfo;
import sg.bigo.sdk.call.proto.PYYMediaServerInfo;
import sg.bigo.sdk.call.proto.PeerInfo;
import sg.bigo.sdk.call.stat.Client1v1CallStat;
import sg.bigo.sdk.call.stat.IPCallDotStat;
import sg.bigo.sdk.call.stat.IPCallStat;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.HeaderFlags;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.address.ProxyConfig;
import sg.bigo.svcapi.stat.StatSink;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * 通话管理器， 管理通话的状态机、 以及 自定义信令的管理.
 */
public final class IpCallManager2 extends ICallManager.Stub {

    private static final String TAG = "sdk-call";

    private static final int UI_TIMEOUT_MS = 15 * 1000;
    private static final int CALL_TIMEOUT_MS = 15 * 1000;

    /**
     * May stay null until setUiCallback is called; getUiValue then falls back to 0.
     */
    public UiCallback mUiCallback;

    final UserAccount mSdkClient;
    final ServiceClient mNetworkState;
    final Context mContext;
    /**
     * Built once in the constructor, which hands it this manager as its callback owner.
     */
    final CallProtocolHandler mSessionManager;

    /**
     * Current valid session if any.
     *
     */
    CallSession mSession;
    /**
     * Set only when a call is stopped through stopCall.
     */
    CallSession mLastSession;
    /**
     * Pending UI messages, guarded by the list's own monitor. The head is the message being
     * delivered. It leaves the queue only through ackCallMsg, or when stopCall or onCallStopped
     * clears the whole queue.
     */
    private final LinkedList<CallMessage> mMessageQueue = new LinkedList<>();
    /**
     * Reset to false by startCall, stopCall and onCallStopped. notifyUi delivers nothing while it
     * is false.
     */
    boolean mUiStarted = false; // 标记UI是否已经 Start. 方便messageQueue 中 有message时,
    // 某些情况下ui层可能收不到.

    // 落地配置
    final CallConfig mCallConfig;
    final CallChannel mChannel;
    CallProcessor mCallProcessor;
    StatSink mStatReporter;
    /**
     * Remote listener set through setCallListener. notifyUi and onCallArrived treat null as no UI
     * connected and hold or redirect their notices.
     */
    ICallListener mCallListener;

    /**
     * A single shared runnable, so removeCallbacks in cancelTimeout drops any earlier posting
     * before a new one is made. When it fires while a session exists, it ends that call through
     * endPendingCall.
     */
    Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (mSession == null) {
                return;
            }
            endPendingCall();
        }
    };

    /**
     * Builds the local PeerInfo config: platform, a version header derived from the current
     * network type, and the default receive mask. It then restores a screen resolution saved by an
     * earlier setScreenSize.
     */
    public IpCallManager2(Context context, UserAccount sdkClient, ServiceClient networkState,
            CallChannel channel, CallProcessor callProcessor, StatSink statReporter) {
        this.mContext = context;
        this.mSdkClient = sdkClient;
        this.mNetworkState = networkState;

        this.mChannel = channel;
        this.mCallProcessor = callProcessor;
        this.mStatReporter = statReporter;
        mSessionManager = new CallProtocolHandler(mContext, mSdkClient, mNetworkState, mChannel, this);
        mCallConfig = new CallConfig(mContext);
        mCallConfig.config.platform = 2;
        int headerFlags = HeaderFlags.mapFlagValue(SystemInfoUtils.getNetworkType(mContext));
        // uVersion packs the network-type flag together with MediaSdkHelper.DIFF_VERSION.
        // refreshNetConfig recomputes it before each outgoing call, so it follows network changes.
        mCallConfig.config.uVersion = HeaderFlags.buildHeader(headerFlags, MediaSdkHelper.DIFF_VERSION);
        mCallConfig.config.extraValue = HeaderFlags.defaultRecvMask();
        // This is the same prefs file and keys that setScreenSize writes.
        SharedPreferences sp = mContext.getSharedPreferences("phone_resolution", Context.MODE_PRIVATE);
        int width = sp.getInt("phone_resolution_width", 0);
        int height = sp.getInt("phone_resolution_height", 0);

        // The resolution is restored only when both saved values are non-zero. setScreenSize
        // writes the same values back to the prefs.
        if (width != 0 && height != 0) {
            setScreenSize(width, height);
        }
    }

    public void setUiCallback(UiCallback cb) {
        mUiCallback = cb;
    }

    public int getUiValue() {
        if (mUiCallback != null) {
            return mUiCallback.getUiValue();
        }
        return 0;
    }

    public void respondWithEmpty(int respId, ResultCallback2 cb) {
        if (mUiCallback == null) {
            cb.onResult("");
        }
    }

    public void refreshUid() {
        if (mSession != null && mUiCallback != null) {
            mSdkClient.uid();
        }
    }

    /**
     * Creates and starts a new outgoing session. It returns 1 when a call is busy, otherwise the
     * caller's ssrc id. A session in state 7 is first stopped with reason 6912 and dropped, so it
     * never blocks a new call. A session in state 10 or 1 is simply replaced by the new one.
     */
    @Override
    public int startCall(int ssrcid, String phone, String sphone, int svr, int calltype,
                         byte[] callerExtra, byte[] calleeInfo, CallParams params) throws RemoteException {

        if (this.mSession != null && mSession.mState == 7) {
            this.mSession.stopCall(6912, true);
            mSession = null;
        }

        //1. 通话已经进行中
        CallSession curSession = mSession;
        // States 10 and 1 count as free. Any other state means a call is still in progress, and
        // the request is refused with 1.
        if (curSession != null && curSession.mState != 10 && curSession.mState != 1) {
            Logger.error(TAG, "createCall return for state not Idle State=" + getCallState());
            return 1;
        }

        new StringBuilder("startCall ssrcid=").append(CallUtils.toUnsignedLong(ssrcid));
        // Refreshes the network type so that the version header sent with this call matches the
        // current connection.
        mCallConfig.refreshNetConfig();
        CallInfo callInfo = new CallInfo(mSdkClient.uid());
        callInfo.mCallType = svr;
        callInfo.mCallFlags = calltype;
        callInfo.mUid = mSdkClient.uid();
        callInfo.mSSrcId = ssrcid;
        callInfo.mFromAccount = phone;
        callInfo.mToAccount = sphone;
        callInfo.mCallerExtras = callerExtra;
        callInfo.mCallerExternInfo = calleeInfo;
        // Mode 2 takes the peer from the media server list. Any other mode takes the callees from
        // params.mCallUidUser.
        boolean isVideo = params.mCurCallMode == 2;
        if (isVideo) {
            if (params.mMsInfos != null && params.mMsInfos.size() > 0) {
                // Keeps the last media server entry whose source id differs from the own uid. With
                // two entries, own and peer, this is the peer. If every entry is the own uid,
                // remoteUid stays 0 and no callee is added.
                int remoteUid = 0;
                for (int i = 0; i < params.mMsInfos.size(); i++) {
                    if (params.mMsInfos.get(i).mSrcId != mSdkClient.uid()) {
                        remoteUid = params.mMsInfos.get(i).mSrcId;
                        Logger.info(TAG, "startCall isIp2PstanCall remoteUid(" + CallUtils.toUnsignedLong(remoteUid) + ")");
                    }
                }

                if (remoteUid != 0) {
                    CallUidUser callUidUser = new CallUidUser();
                    callUidUser.uid = remoteUid;
                    callUidUser.uidType = 0;
                    callUidUser.mPagingAccount = callInfo.mToAccount;

                    callInfo.mCallUsers.add(callUidUser);
                }
            }
        } else {
            // Each listed callee is copied with params.mCalleeAccount as its paging account. An
            // empty list leaves mCallUsers empty, and mTargetUid is then not assigned here.
            for (CallUidUser u : params.mCallUidUser) {
                CallUidUser callUidUser = new CallUidUser();
                callUidUser.uid = u.uid;
                callUidUser.uidType = u.uidType;
                callUidUser.mPagingAccount = params.mCalleeAccount;

                callInfo.mCallUsers.add(callUidUser);
            }
        }

        // The first callee becomes the target uid, which exchangeInfo later checks incoming
        // requests against.
        if (callInfo.mCallUsers.size() > 0) {
            callInfo.mTargetUid = callInfo.mCallUsers.get(0).uid;
        }
        callInfo.mSid = params.mSid;
        callInfo.mMediaServerInfos = params.mMsInfos;

        //设置邀请发送超时计时器
        cancelTimeout();
        scheduleTimeout(CALL_TIMEOUT_MS);

        // The session is stored before startCall runs, so callbacks fired during startCall already
        // find it in mSession.
        this.mSession = new CallSession(this, callInfo, mContext, mSdkClient, mNetworkState, mChannel);
        mSession.isVideoCall = isVideo;
        mSession.startCall();

        //通话开始后,重置ui control状态.
        mUiStarted = false;

        // Callers must pass this ssrc id back to stopCall, onUIPing, answerCall and the other
        // id-checked methods.
        return callInfo.mSSrcId;
    }

    /**
     * Accepts only when the current session is in state 9 or 8 and its ssrc id matches. It returns
     * 0 on success and 1 otherwise. The state becomes 6 for a video answer and 10 otherwise, and
     * is set in the same locked step as the answer that is sent.
     */
    @Override
    public int answerCall(boolean isVideo, int ssrcid, int method) throws RemoteException {
        new StringBuilder("answerCall ssrcid=").append(CallUtils.toUnsignedLong(ssrcid)).append(", accept=")
                .append(isVideo).append(", type=").append(method);
        CallSession curSession = getSession();
        if (curSession == null || (curSession.mState != 9 && curSession.mState != 8)
                || curSession.mCallInfo.mSSrcId != ssrcid) {
            return 1;
        }

        curSession.cancelConnectCheck();
        synchronized (curSession.mSignaling) {
            curSession.mSignaling.answerCall(isVideo, method);
            if (isVideo) {
                curSession.mState = 6;
            } else {
                curSession.mState = 10;
            }
        }
        curSession.logState("answerCall ");
        return 0;
    }

    /**
     * Returns true even when no session matches, so repeated or late stops are harmless. Pending
     * UI messages are dropped first. The session is then stopped, the timeout cancelled, and the
     * session kept for getLastSession.
     */
    @Override
    public boolean stopCall(int reason, int ssrcid, boolean isVideo) throws RemoteException {

        new StringBuilder("stopCall ssrcid=").append(CallUtils.toUnsignedLong(ssrcid)).append(", reason=")
                .append(CallUtils.toUnsignedLong(reason));
        CallSession curSession = getSession();
        // The ssrc id check keeps a stop meant for an older call from ending a newer one.
        if (curSession == null || curSession.mCallInfo.mSSrcId != ssrcid) {
            return true;
        }

        //1. 清空消息队列.
        synchronized (this.mMessageQueue) {
            mMessageQueue.clear();
        }

        mSession.stopCall(reason, isVideo);

        cancelTimeout();

        mLastSession = mSession;
        //2.session置空
        this.mSession = null;
        mUiStarted = false;

        return true;
    }

    /**
     * Marks the UI as ready, rearms the timeout and re-sends the queue head, because notifyUi
     * skipped delivery while mUiStarted was false. It always returns true.
     */
    @Override
    public boolean onUIStarted(int ssrcid) throws RemoteException {
        new StringBuilder("onUIStarted ssrcid=").append(ssrcid).append(", state=").append(getCallState());

        //1. 标记ui已经start. 收到ui的命令.
        mUiStarted = true;

        //2. 启动timeout 检测
        cancelTimeout();
        scheduleTimeout(UI_TIMEOUT_MS);
        // The session is read once into a local so that a concurrent stopCall cannot null it
        // between the check and its use.
        CallSession session = this.mSession;
        if (session != null) {
            // State 8 becomes 9 once the UI is up. answerCall accepts either state.
            if (session.mState == 8) {
                session.mState = 9;
            }
            session.logState("onUIStarted ");
        }

        //3.尝试逐条消息给ui
        CallMessage msg = null;
        // Only the head is pushed. The rest follow one by one as ackCallMsg confirms each one.
        synchronized (this.mMessageQueue) {
            if (!mMessageQueue.isEmpty()) {
                msg = mMessageQueue.getFirst(); //需要尝试去消该消息
            }
        }
        if (msg != null) {
            notifyUi(msg);
        }
        return true;
    }

    /**
     * Keepalive from the UI. A ping carrying the current ssrc id pushes the timeout back and
     * forwards the id to the listener. Without a session callId is -1; even a ping of -1 then
     * returns false, because getCallState reports 1. On a match it returns true unless the state
     * is 1.
     */
    @Override
    public boolean onUIPing(int ssrcid) throws RemoteException {
        CallSession session = mSession;
        int callId = session == null ? -1 : session.mCallInfo.mSSrcId;

        new StringBuilder("onUIPing ssrcid =").append(ssrcid).append(", curSSrcid = ").append(callId);
        if (callId == ssrcid) {
            cancelTimeout();
            scheduleTimeout(UI_TIMEOUT_MS);
            // notify ui.
            ICallListener listener = mCallListener;
            if (listener != null) {
                try {
                    listener.onCallCode(ssrcid);
                } catch (RemoteException e) {
                    // A failed listener call is only logged, and the ping still counts.
                    Logger.warn(TAG, "call listener on call ping res failed", e);
                }
            }
            return getCallState() != 1;
        } else {
            Logger.error(TAG, "onUIPing error ssrcid =" + ssrcid + ", curSSrcid = " + callId);
            return false;
        }
    }

    /**
     * Sends one key/value pair to the peer. It is refused when there is no session, when uid is
     * not the session's target uid, or when the state is 1 or 10.
     */
    @Override
    public boolean exchangeInfo(int uid, String key, String val, int ssrcid) throws RemoteException {
        new StringBuilder("exChangeInfo, to=").append(0xFFFFFFFFL & uid).append(", ssrcid=").append(0xFFFFFFFFL & ssrcid);

        CallSession curSession = getSession();
        if (curSession == null || curSession.mCallInfo.mTargetUid != uid
                || (curSession.mState == 1)
                || (curSession.mState == 10)) {
            Logger.error(TAG, "exChangeInfo sesion not exist to=" + uid);
            return false;
        }
        // Entry 0 carries the key and entry 1 the value.
        HashMap<Integer, String> info = new HashMap<>();
        info.put(0, key);
        info.put(1, val);

        new StringBuilder("exChangeInfo confirm to send, action=").append(key).append(", val=").append(val);

        synchronized (curSession.mSignaling) {
            curSession.mSignaling.sendExchangeInfo(uid, info);
        }

        curSession.logState("exChangeInfo ");
        return true;
    }

    /**
     * Asks the signaling layer for a fresh media server list. This needs a session whose sid
     * matches and that already holds a non-empty media server list; otherwise it returns false.
     */
    @Override
    public boolean regetMsList(int sid, int ssrcid) throws RemoteException {
        new StringBuilder("regetMsList sid=").append(CallUtils.toUnsignedLong(sid)).append(", ssrcid=")
                .append(CallUtils.toUnsignedLong(ssrcid));
        CallSession curSession = getSession();
        if (curSession == null || curSession.mCallInfo.mSid != sid
                || curSession.mCallInfo.mMediaServerInfos == null
                || curSession.mCallInfo.mMediaServerInfos.size() <= 0) {
            Logger.error(TAG, "regetMsList session not exist sid=" + CallUtils.toUnsignedLong(sid));
            return false;
        }

        synchronized (curSession.mSignaling) {
            curSession.mSignaling.sendRegetMSList();
        }

        curSession.logState("sendRegetMSList ");
        return true;
    }

    /**
     * Saves the broadcast action that onCallArrived reads back through
     * CallUtils.getIncomingBoardCast when no listener can take an incoming call. It returns the
     * result of the save.
     */
    @Override
    public boolean isUserValid(String privilegeBroadcastName) throws RemoteException {
        new StringBuilder("setBgIncomingCallBoardCast boardcast = ").append(privilegeBroadcastName);
        return CallUtils.saveIncomingBoardCast(mContext, privilegeBroadcastName);
    }

    /**
     * Returns the current ssrc id while the call state is anything but 1, otherwise 0.
     */
    @Override
    public int getCallCount() throws RemoteException {
        new StringBuilder("getCallState = ").append(getCallState());
        if (isCallActive()) {
            return mSession.mCallInfo.mSSrcId;
        } else {
            return 0;
        }
    }

    @Override
    public void setDecoderCfg(int peerDecodeCfg) throws RemoteException {
        // Stored in the shared PeerInfo config, the same field that CallConfig.getVersion reads.
        mCallConfig.config.decoderCfg = (peerDecodeCfg);
    }

    @Override
    public int getDecoderCfg() throws RemoteException {
        return mCallConfig.config.decoderCfg;
    }

    /**
     * The config keeps the values narrowed to short, but the prefs keep the full ints, so the
     * constructor restores the original numbers and narrows them again. For example, 40000 is
     * stored in the config as -25536. The edit uses apply, which writes asynchronously.
     */
    @Override
    public void setScreenSize(int resolutionX, int resolutionY) {
        new StringBuilder("setResolution width(").append(resolutionX).append(") height(").append(resolutionY).append(")");
        mCallConfig.config.width = (short) resolutionX;
        mCallConfig.config.height = (short) resolutionY;

        SharedPreferences.Editor editor = mContext.getSharedPreferences("phone_resolution", Context.MODE_PRIVATE).edit();
        editor.putInt("phone_resolution_width", resolutionX);
        editor.putInt("phone_resolution_height", resolutionY);
        editor.apply();
    }

    /**
     * Fills the caller-supplied object with the link state. When the app status has a proxy, it
     * also fills in the proxy's address and credentials. Otherwise the proxy fields are left as
     * they were.
     */
    @Override
    public void getLinkInfo(LinkInfo linkInfo) {
        linkInfo.mIsLinkConnected = mNetworkState.isConnected();
        if (mSdkClient.getAppStatus() != null) {
            ProxyConfig info = mSdkClient.getAppStatus().getProxyInfo();
            if (info != null) {
                linkInfo.mLinkProxyIp = info.getProxyIp();
                linkInfo.mLinkProxyPort = info.getProxyPort();
                linkInfo.mLinkAuthUserName = info.getUserName();
                linkInfo.mLinkAuthPassword = info.getPassword();
            }
        }
    }

    /**
     * Setting a listener also re-sends the queue head, because messages queued while no listener
     * was set were held rather than lost. Delivery still waits for mUiStarted.
     */
    @Override
    public void setCallListener(ICallListener listener) throws RemoteException {
        this.mCallListener = listener;

        CallMessage msg = null;
        synchronized (this.mMessageQueue) {
            if (!mMessageQueue.isEmpty()) {
                msg = this.mMessageQueue.getFirst();
            }
        }

        if (msg != null) {
            notifyUi(msg);
        }
    }

    ICallListener getListener() {
        return mCallListener;
    }

    /**
     * Falls back to 0 when the remote processor call fails.
     */
    public int getSsrcId(){
        try {
            return this.mCallProcessor.getState();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Queues the start-AV message for the own media server.
     *
     * @param callInfo the call info
     * @param reqTs the req ts
     * @param resTs the res ts
     */
    public void handleStartAv(CallInfo callInfo, long reqTs, long resTs) {

        //1. 找到自己的
        PYYMediaServerInfo selfServer = null;
        // The own entry is the one whose source id equals the local uid. Without it, no
        // MSG_START_AV is queued and the UI never gets the start signal.
        if (callInfo.mMediaServerInfos != null) {
            for (PYYMediaServerInfo record : callInfo.mMediaServerInfos) {
                if (record.mSrcId == mSdkClient.uid()) {
                    selfServer = record;
                    break;
                }
            }
        }
        if (selfServer == null) {
            Logger.error(TAG, "startAVServer no res find");
            return;
        }

        //2. 回调给ui.
        CallStartAVInfo avInfo = new CallStartAVInfo();
        // The peer details come from the call info that signaling filled in.
        avInfo.mSid = callInfo.mSid;
        avInfo.mSSrcId = callInfo.mSSrcId;
        avInfo.mReqTs = reqTs;
        avInfo.mResTs = resTs;
        avInfo.mPeerPlatform = callInfo.mPlatform;
        avInfo.mPeerUVersion = callInfo.mPeerMediaVersion;
        avInfo.mPeerUid = callInfo.mTargetUid;
        avInfo.mPeerMediaFeatureMask = callInfo.mMediaFeatureMask;
        new StringBuilder("startAVServer, sid=").append(CallUtils.toUnsignedLong(callInfo.mSid))
                .append(", ssrcid=").append(CallUtils.toUnsignedLong(callInfo.mSSrcId))
                .append(" mReqTs=").append(avInfo.mReqTs)
                .append(", avInfo.mResTs=").append(avInfo.mResTs);

        // The server record goes in as payload and this info as extra, the order in which notifyUi
        // unpacks MSG_START_AV.
        enqueueMessage(CallMessage.MSG_START_AV, avInfo.mSSrcId, selfServer, avInfo);
    }

    private void showIncomingCallUi(int fromUid, int sid, int callType, int initCallType,
                             int retryCount, int decoderType, int network, int ssrcid, int dsrcid, int decoderCfg) {
        new StringBuilder("showIncomingCall calltype(").append(callType).append(") initCallType(")
                .append(initCallType).append(")");
        CallStartUIInfo callStartUIInfo = new CallStartUIInfo();
        callStartUIInfo.mUid = fromUid;
        callStartUIInfo.mSid = sid;
        callStartUIInfo.mCalltype = callType;
        callStartUIInfo.mInitCalltype = initCallType;
        callStartUIInfo.mWidth = retryCount;
        callStartUIInfo.mHeight = decoderType;
        callStartUIInfo.mDecoderCfg = decoderCfg;
        callStartUIInfo.mSsrcid = ssrcid;
        callStartUIInfo.mDsrcid = dsrcid;
        callStartUIInfo.mNetworkType = network;

        boolean broadcastSent = false;
        if (mCallListener != null) {
            try {
                Logger.warn(TAG, "showIncomingCall before onCallIncoming.");
                mCallListener.onStartUI(callStartUIInfo);
                broadcastSent = true;
            } catch (RemoteException e) {
                Logger.warn(TAG, "dead call listener, try broadcast instead.", e);
            }
        }

        // fall back plan.
        if (!broadcastSent) {
            String boardcast = CallUtils.getIncomingBoardCast(mContext);
            if (!TextUtils.isEmpty(boardcast)) {
                String sessionId = CallUtils.toUnsignedPairString(fromUid, dsrcid);
                Intent intent = new Intent(boardcast);
                intent.putExtra("strSessionId", sessionId);
                intent.putExtra("call_id", ssrcid);
                intent.setPackage(mContext.getPackageName());
                Logger.info(TAG, "sending incoming call broadcast to package:" + mContext.getPackageName() + ", action:" + boardcast);
                mContext.sendBroadcast(intent);
            }
        }

        cancelTimeout();
        scheduleTimeout(UI_TIMEOUT_MS);
    }

    /**
     * Calls the listener's onStartUIShow directly rather than through the queue, so it neither
     * waits for UI start nor needs an ack. With no listener, or when the call throws, nothing
     * further is done.
     */
    public void notifyMissedCall(int uid, int sid, int dsrcId, int callType, byte[] callerExtras, byte[] calleeExtraInfo) {
        CallStartUIInfo callStartUIInfo = new CallStartUIInfo();
        callStartUIInfo.mUid = uid;
        callStartUIInfo.mSid = sid;
        callStartUIInfo.mCalltype = callType;
        callStartUIInfo.mDsrcid = dsrcId;
        callStartUIInfo.mCallerExtras = callerExtras;
        callStartUIInfo.mCallerExternInfo = calleeExtraInfo;
        if (mCallListener != null) {
            try {
                Logger.warn(TAG, "notifyMissCall.");
                mCallListener.onStartUIShow(callStartUIInfo);
            } catch (RemoteException e) {
                Logger.warn(TAG, "dead call listener, try broadcast instead.", e);
            }
        }
    }

    /**
     * 对于来电没接听, 在后台发送统计日志.
     */
    public void notifyIncomingCallStopped(int sid, int fromUid, int dSrcId, int stopReason) {
        // The stat is marked callee-side with callAllTs 0, because the call was never answered.
        // The dot stat shares the stat's uids and app id.
        IPCallStat stat = new IPCallStat();
        stat.appId = mSdkClient.appId();
        stat.locNetType = (short) SystemInfoUtils.getNetworkType(mContext);
        stat.clientVersionCode = SystemInfoUtils.getVersionCode(mContext);
        stat.stopReason = stopReason;
        stat.uid = mSdkClient.uid();
        stat.peerUid = fromUid;
        stat.isCaller = false;
        stat.isDebug = CallUtils.enabled;
        stat.isBackGroundProcReport = true;
        stat.sid = sid;
        stat.callAllTs = 0;
        stat.clientChannel = String.valueOf(AppConfig.getInstance().channel);
        stat.model = Build.MODEL;
        // The sequence id is the current Unix time in seconds. The dot stat uses that value plus
        // one, so the two reports carry distinct sequence numbers, t and t+1.
        stat.sequenceId = (int)(System.currentTimeMillis() / 1000);
        Logger.info(TAG, "sendCallLogForIncoming:" + stat.toString());

        IPCallDotStat dotStat = new IPCallDotStat();
        dotStat.uid = stat.uid;
        dotStat.peerUid = stat.peerUid;
        dotStat.appId = stat.appId;
        dotStat.protocolVersion = 1;
        dotStat.seq = stat.sequenceId + 1;
        // Built from the caller uid and dsrc id in the same form as the incoming-call broadcast's
        // session id.
        dotStat.sessionId = CallUtils.toUnsignedPairString(fromUid, dSrcId);
        dotStat.callFlag |= 1;
        dotStat.callFlag |= 0;

        // Type 2 sends at once and drops any stat still stored as unsent.
        this.reportCallStat(2, stat, dotStat);
    }

    /**
     * Announces an incoming call by calling the listener's onStartUI directly, outside the queue.
     * If there is no listener or the call throws, a broadcast goes to this app's own package
     * instead, but only when an action was saved through isUserValid. The UI timeout is then
     * rearmed, so the call is ended unless a UI start or ping follows within 15 s.
     */
    public void onCallArrived(int fromUid, CallInfo callInfo) {
        Logger.info(TAG, "CALL_ARRIVED" + " mSid=" + CallUtils.toUnsignedLong(callInfo.mSid) + " mFromUid=" + fromUid
                + " mSSrcId=" + CallUtils.toUnsignedLong(callInfo.mSSrcId) + " mDSrcId=" + CallUtils.toUnsignedLong(callInfo.mSrcIdAux));

        int sid = callInfo.mSid;
        int callType = callInfo.mCallType;
        int initCallType = callInfo.mCallFlags;
        int retryCount = callInfo.mRetryCount;
        int decoderType = callInfo.mDecoderType;
        int network = callInfo.mNetwork;
        int ssrcid = callInfo.mSSrcId;
        int dsrcid = callInfo.mSrcIdAux;
        int decoderCfg = callInfo.mDecoderCfg;

        new StringBuilder("showIncomingCall calltype(").append(callType).append(") initCallType(")
                .append(initCallType).append(")");
        CallStartUIInfo callStartUIInfo = new CallStartUIInfo();
        callStartUIInfo.mUid = fromUid;
        callStartUIInfo.mSid = sid;
        callStartUIInfo.mCalltype = callType;
        callStartUIInfo.mInitCalltype = initCallType;
        callStartUIInfo.mWidth = retryCount;
        callStartUIInfo.mHeight = decoderType;
        callStartUIInfo.mDecoderCfg = decoderCfg;
        callStartUIInfo.mSsrcid = ssrcid;
        callStartUIInfo.mDsrcid = dsrcid;
        callStartUIInfo.mNetworkType = network;

        boolean broadcastSent = false;
        if (mCallListener != null) {
            try {
                Logger.warn(TAG, "showIncomingCall before onCallIncoming.");
                mCallListener.onStartUI(callStartUIInfo);
                broadcastSent = true;
            } catch (RemoteException e) {
                Logger.warn(TAG, "dead call listener, try broadcast instead.", e);
            }
        }

        // fall back plan.
        if (!broadcastSent) {
            String boardcast = CallUtils.getIncomingBoardCast(mContext);
            if (!TextUtils.isEmpty(boardcast)) {
                // The session id joins the caller uid and dsrc id as unsigned values. call_id
                // carries the ssrc id that getIncomingCall later checks.
                String sessionId = CallUtils.toUnsignedPairString(fromUid, dsrcid);
                Intent intent = new Intent(boardcast);
                intent.putExtra("strSessionId", sessionId);
                intent.putExtra("call_id", ssrcid);
                // setPackage limits delivery to this app's own package.
                intent.setPackage(mContext.getPackageName());
                Logger.info(TAG, "sending incoming call broadcast to package:" + mContext.getPackageName() + ", action:" + boardcast);
                mContext.sendBroadcast(intent);
            }
        }

        cancelTimeout();
        scheduleTimeout(UI_TIMEOUT_MS);
    }

    /**
     * Queues the ringing notice. The timestamp uses elapsedRealtime, so it is monotonic and
     * unaffected by wall-clock changes. The peer phone is the first callee's paging account, or
     * empty when there are no callees.
     */
    public void onCallAlerting(int fromUid, CallInfo callInfo) {

        CallAlertingInfo info = new CallAlertingInfo();
        info.mFromUid = fromUid;
        info.mDecoderCfg = callInfo.mDecoderCfg;

        info.mSSrcId = callInfo.mSSrcId;
        info.mPeerPlatform = callInfo.mPlatform;
        info.mPeerUVersion = callInfo.mPeerMediaVersion;
        info.mTimeStamp = SystemClock.elapsedRealtime();
        info.mPeerRTT = callInfo.mPeerFlags;
        info.mPeerPhone = callInfo.mCallUsers.size() == 0 ? "" : callInfo.mCallUsers.get(0).mPagingAccount;
        info.mPeerMediaFeatureMask = callInfo.mMediaFeatureMask;

        new StringBuilder("CALL_Alerting mFromUid=").append(fromUid).append(" mSSrcId=")
                .append(CallUtils.toUnsignedLong(callInfo.mSSrcId));

        enqueueMessage(CallMessage.MSG_ALERTING, info.mSSrcId, info, null);
    }

    /**
     * Queues a reject notice. The log prints reason >> 8, so a reason of 6912 is logged as 27.
     */
    public void notifyCallFailed(int reason, int fromUid, int ssrcid) {

        CallRejectInfo info = new CallRejectInfo();
        info.mReason = reason;
        info.mFromUid = fromUid;
        info.mSSrcId = ssrcid;
        info.mTimeStamp = SystemClock.elapsedRealtime();

        Logger.info(TAG, "CALL_REJECT" + " mReason=" + (info.mReason >> 8) + " mFromUid=" + info.mFromUid + " mSSrcId=" + CallUtils.toUnsignedLong(ssrcid));

        enqueueMessage(CallMessage.MSG_REJECT, info.mSSrcId, info, null);
    }

    /**
     * Queues the peer's acceptance together with the peer's network type and call status, which is
     * passed on as the accept type.
     */
    public void onCallAccept(CallInfo callInfo, int fromUid) {

        CallAcceptInfo info = new CallAcceptInfo();

        info.mRemoteH = callInfo.mDecoderType;
        info.mRemoteW = callInfo.mRetryCount;

        info.mFromUid = fromUid;
        info.mSSrcId = callInfo.mSSrcId;
        info.mTimeStamp = SystemClock.elapsedRealtime();

        info.mNetworkType = callInfo.mNetwork;
        info.mCallAcceptType = callInfo.mCallStatus;

        Logger.info(TAG, "CALL_ACCEPT" + " mFromUid=" + info.mFromUid +
                " mSSrcId=" + CallUtils.toUnsignedLong(callInfo.mSSrcId) + " mNetworkType=" + callInfo.mNetwork + " mCallAcceptType=" + callInfo.mCallStatus);

        enqueueMessage(CallMessage.MSG_ACCEPT, info.mSSrcId, info, null);
    }

    /**
     * Queues the end notice. recvPStopCall reaches the UI unchanged.
     */
    public void onCallEnd(int reason, int fromUid, int ssrcid, boolean recvPStopCall) {

        CallEndInfo info = new CallEndInfo();
        info.mReason = reason;
        info.mFromUid = fromUid;
        info.mSSrcId = ssrcid;
        info.mTimeStamp = SystemClock.elapsedRealtime();
        info.mRecvPStopCall = recvPStopCall;

        Logger.info(TAG, "CALL_END" + " mReason=" + (info.mReason >> 8) + " mFromUid=" + info.mFromUid +
                " mSSrcId=" + ssrcid + " mRecvPStopCall=" + info.mRecvPStopCall);

        Logger.trace(TAG, "call end reason=" + (info.mReason >> 8) + ", from=" + CallUtils.toUnsignedLong(info.mFromUid));

        enqueueMessage(CallMessage.MSG_END, info.mSSrcId, info, null);
    }

    private void onAccountChange(int ssrcid) {
        Logger.info(TAG, "CALL_ACCOUNT_CHANGE" + " mSSrcId=" + ssrcid);

        enqueueMessage(CallMessage.MSG_ACCOUNT_CHANGE, ssrcid, null, null);
    }

    private void dispatchStartAv(CallStartAVInfo avInfo, PYYMediaServerInfo selfServer) {
        enqueueMessage(CallMessage.MSG_START_AV, avInfo.mSSrcId, selfServer, avInfo);
    }

    public void onCallExchange(int fromUid, Map<Integer, String> info, int ssrcid) {

        CallExChangeInfo resInfo = new CallExChangeInfo();
        resInfo.mFromUid = fromUid;
        // The map is stored by reference, so later changes by the caller would show in the queued
        // message.
        resInfo.mInfo = info;
        resInfo.mSSrcId = ssrcid;

        enqueueMessage(CallMessage.MSG_EXCHANGE, ssrcid, resInfo, null);
    }

    /**
     * Builds a media server record for the local uid from the primary and backup ip lists. The sid
     * is passed as extra, and notifyUi hands it to onMediaServer.
     */
    public void onRegetResult(CallInfo callInfo) {

        PYYMediaServerInfo info = new PYYMediaServerInfo();
        info.mSrcId = callInfo.mUid;
        info.mMediaProxyInfo = callInfo.mIpInfos;
        info.mVideoProxyInfo = callInfo.mBackupIpInfos;
        Logger.info(TAG, "CALL_REGETRES" + " mSid=" + callInfo.mSid +
                " ms.size=" + (info.mMediaProxyInfo == null ? 0 : info.mMediaProxyInfo.size()) + " vs.size=" + (info.mVideoProxyInfo == null ? 0 : info.mVideoProxyInfo.size()));

        enqueueMessage(CallMessage.MSG_REGET_RES, callInfo.mSSrcId, info, callInfo.mSid);
    }

    /**
     * Clearing first makes MSG_STOPPED the only entry and the head, so it is pushed at once if the
     * UI is ready; earlier undelivered messages are discarded. mUiStarted is cleared after the
     * push, so a later onUIStarted re-sends the message if it is still unacknowledged.
     */
    public void onCallStopped(int ssrcid, boolean stopReason) {

        //1. 清空通话队列.
        synchronized (mMessageQueue) {
            mMessageQueue.clear();
        }

        //2. publish Entry..
        enqueueMessage(CallMessage.MSG_STOPPED, ssrcid, ssrcid, stopReason);

        //3. 标记Ui状态.
        mUiStarted = false;
    }

    public void reportCallEvent(int ssrcid, int event) {
        // The event goes into arg1 and the ssrc id into payload. notifyUi passes them to
        // onCallStat as event, ssrc id and time in milliseconds.
        enqueueMessage(CallMessage.MSG_CALL_EVENT, event, ssrcid, System.currentTimeMillis());
    }

    public void onCallConfigs(int ssrcId, MssdkCallConfigsInfo data) {
        enqueueMessage(CallMessage.MSG_CALL_CONFIGS, ssrcId, data, null);
    }

    /**
     * Queue rule: messages reach the UI one at a time, in order. A message is pushed only when it
     * becomes the head. The head stays queued until ackCallMsg acknowledges it, and only then is
     * the next one pushed.
     */
    void enqueueMessage(int msgType, int ssrcid, Object para1, Object para2) {
        CallMessage msg;
        boolean needNofiyUi = false;
        synchronized (this.mMessageQueue) {
            msg = new CallMessage();
            msg.messageId = msgType;
            msg.arg1 = ssrcid;
            msg.payload = para1;
            msg.extra = para2;
            mMessageQueue.add(msg);

            // A size of 1 means the queue was empty, so this message is the head. Otherwise it
            // waits until ackCallMsg brings it to the front.
            if (mMessageQueue.size() == 1) {
                needNofiyUi = true;
            }
        }

        // 只有当前只有一条消息的时候,尝试通知一次..
        if (needNofiyUi) {
            // notifyUi runs outside the queue lock, so remote listener calls never hold that lock.
            notifyUi(msg);
        }
    }

    /**
     * The argument is compared with the head's message type, not with an ssrc id. A mismatch
     * returns false and leaves the queue unchanged, and an empty queue returns true. For example,
     * with ALERTING and then ACCEPT queued, ackCallMsg(2) removes ALERTING and pushes ACCEPT.
     */
    @Override
    public boolean ackCallMsg(int ssrcid) {
        new StringBuilder("ackCallMsg messageId = ").append(ssrcid);
        CallMessage msg = null;
        synchronized (mMessageQueue) {
            if (!mMessageQueue.isEmpty()) {
                CallMessage first = mMessageQueue.getFirst();
                new StringBuilder("ackCallMsg, messageId=").append(ssrcid).append(", first msgId=").append(first.messageId);
                if (first.messageId != ssrcid) {
                    Logger.error(TAG, "ackCallMsg but messageId is not equal first="
                            + first.messageId + ", in messageId=" + ssrcid);
                    return false;
                }
                //如果收到,从队列中拿出消息.
                mMessageQueue.removeFirst();
                if (!mMessageQueue.isEmpty()) {
                    msg = mMessageQueue.getFirst();
                }
            }
        }

        if (msg != null) {
            notifyUi(msg);
        }

        return true;
    }

    /**
     * 通知ui.
     */
    private synchronized void notifyUi(CallMessage msg) {

        // Returning here does not drop the message. It stays at the head and is pushed again by
        // onUIStarted (UI start) or setCallListener.
        if (mCallListener == null) {
            Logger.error(TAG, "notifyUI but mCallListener = null");
            return;
        }

        if (!mUiStarted) {
            Logger.error(TAG, "notifyUI but mUIStarted == false");
            return;
        }

        try {
            new StringBuilder("notifyUI msg.mMessageId = ").append(msg.messageId);
            int ssrcid = -1;
            if (msg.messageId == CallMessage.MSG_ALERTING) {
                ssrcid = ((CallAlertingInfo) msg.payload).mSSrcId;
                mCallListener.onAlerting((CallAlertingInfo) msg.payload);
            } else if (msg.messageId == CallMessage.MSG_ACCEPT) {
                ssrcid = ((CallAcceptInfo) msg.payload).mSSrcId;
                mCallListener.onAccept((CallAcceptInfo) msg.payload);
            } else if (msg.messageId == CallMessage.MSG_REJECT) {
                ssrcid = ((CallRejectInfo) msg.payload).mSSrcId;
                mCallListener.onReject((CallRejectInfo) msg.payload);
            } else if (msg.messageId == CallMessage.MSG_START_AV) {
                // For START_AV the info sits in extra and the server record in payload, the
                // reverse of the other types.
                ssrcid = ((CallStartAVInfo) msg.extra).mSSrcId;
                mCallListener.onStartAV((CallStartAVInfo) msg.extra, (PYYMediaServerInfo) msg.payload);
            } else if (msg.messageId == CallMessage.MSG_END) {
                ssrcid = ((CallEndInfo) msg.payload).mSSrcId;
                mCallListener.onEnd((CallEndInfo) msg.payload);
            } else if (msg.messageId == CallMessage.MSG_STOPPED) {
                ssrcid = (Integer) msg.payload;
                mCallListener.onMediaState((Integer) msg.payload, (Boolean) msg.extra);
            } else if (msg.messageId == CallMessage.MSG_EXCHANGE) {
                ssrcid = ((CallExChangeInfo) msg.payload).mSSrcId;
                mCallListener.onExchange((CallExChangeInfo) msg.payload);
            } else if (msg.messageId == CallMessage.MSG_REGET_RES) {
                // The sid travels in extra. For this type and the two after it, ssrcid stays -1
                // and is used only for the log.
                mCallListener.onMediaServer((Integer) msg.extra, (PYYMediaServerInfo) msg.payload);
            } else if (msg.messageId == CallMessage.MSG_CALL_EVENT) {
                mCallListener.onCallStat(msg.arg1, (Integer) msg.payload, (Long) msg.extra);
            } else if (msg.messageId == CallMessage.MSG_CALL_CONFIGS) {
                mCallListener.onConfigs((MssdkCallConfigsInfo) msg.payload);
            }

            new StringBuilder("notifyUI, mMessageId=").append(msg.messageId).append(", ssrcid=").append(ssrcid);
        } catch (RemoteException e) {
            Logger.warn(TAG, "notifyUI failed", e);
        }
    }

    /**
     * Return true if a call is still in progress.
     */
    public boolean isCallActive() {
        int state = getCallState();
        if (state != 1) {
            Logger.info(TAG, "isExistCall mCallSession state=" + state);
            return true;
        }
        return false;
    }

    public boolean isUiReady() {
        return mUiCallback.isIncomingCallForbidden();
    }

    /**
     * Return the Call's State. If there is no pending call, Idle would be returned.
     */
    public int getCallState() {
        // Reads mSession once so that the null check and the state read refer to the same session.
        CallSession session = this.mSession;
        if (session == null) {
            return 1;
        } else {
            return session.mState;
        }
    }

    public CallSession getSession() {
        return mSession;
    }

    public void setSession(CallSession session) {
        mSession = session;
    }

    /**
     * Stops a live session with reason 9984, queues MSG_STOPPED for the UI through onCallStopped,
     * and drops the session. Unlike stopCall, it leaves mLastSession unchanged.
     */
    private void endPendingCall() {
        CallSession prevSession = this.mSession;
        if (prevSession != null && prevSession.mState != 1) {
            prevSession.stopCall(9984, true);
            onCallStopped(prevSession.mCallInfo.mSSrcId, true);
            mSession = null;
        }
    }

    /**
     * Every caller runs cancelTimeout first, so at most one posting of the task is pending.
     */
    private void scheduleTimeout(int timeoutMs) {
        Handler daemonHandler = DaemonHandlers.getDaemonHandler(); // always 15000 ms, the argument is ignored
        daemonHandler.postDelayed(mTimeoutTask, 15000L);
    }

    private void cancelTimeout() {
        Handler daemonHandler = DaemonHandlers.getDaemonHandler();
        daemonHandler.removeCallbacks(mTimeoutTask);
    }

    /**
     * Fills the caller's object with the current session's call details. It returns false when the
     * state is 10 or 1, or when the ssrc id does not match. A state other than 1 implies a
     * session, so mSession is non-null past the first check.
     */
    @Override
    public boolean getIncomingCall(CallStartUIInfo callStartUIInfo, int ssrcid) {
        int callState = getCallState();
        if (callState == 10 || callState == 1) {
            Logger.error(TAG, "getIncomingCall return false callstate = " + callState);
            return false;
        }
        if (ssrcid != mSession.mCallInfo.mSSrcId) {
            Logger.error(TAG, "getIncomingCall return false cur ssrcid = " +
                    mSession.mCallInfo.mSSrcId + ", in ssrcid = " + ssrcid);
            return false;
        }
        callStartUIInfo.mUid = mSession.mCallInfo.mTargetUid;
        callStartUIInfo.mUidAppIdType = mSession.mCallInfo.mLocalFlags;
        callStartUIInfo.mSid = mSession.mCallInfo.mSid;
        callStartUIInfo.mCalltype = mSession.mCallInfo.mCallType;
        callStartUIInfo.mInitCalltype = mSession.mCallInfo.mCallFlags;
        callStartUIInfo.mWidth = mSession.mCallInfo.mRetryCount;
        callStartUIInfo.mHeight = mSession.mCallInfo.mDecoderType;
        callStartUIInfo.mDecoderCfg = mSession.mCallInfo.mDecoderCfg;
        callStartUIInfo.mSsrcid = mSession.mCallInfo.mSSrcId;
        callStartUIInfo.mDsrcid = mSession.mCallInfo.mSrcIdAux;
        callStartUIInfo.mNetworkType = mSession.mCallInfo.mNetwork;
        callStartUIInfo.mCallerExtras = mSession.mCallInfo.mCallerExtras;
        callStartUIInfo.mCallerExternInfo = mSession.mCallInfo.mCallerExternInfo;
        return true;
    }

    @Override
    public void release() throws RemoteException {
        // With a live call, it queues MSG_ACCOUNT_CHANGE and then stops the call with reason 5632.
        // stopCall then clears the queue, so the notice reaches the UI only through the immediate
        // push inside enqueueMessage.
        if (isCallActive()) {
            int ssrcId = mSession.mCallInfo.mSSrcId;
            Logger.info(TAG, "CALL_ACCOUNT_CHANGE" + " mSSrcId=" + ssrcId);

            enqueueMessage(CallMessage.MSG_ACCOUNT_CHANGE, ssrcId, null, null);
            stopCall(5632, ssrcId, false);
        }
    }

    @Override
    public void reportCallStat(final int sendType, final IPCallStat stat, final IPCallDotStat dotStat) {
        // Runs on the other daemon handler, so the prefs access and the sending happen off the
        // caller's thread. Types other than 1 and 2 do nothing.
        DaemonHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                new StringBuilder("callManager sendStat type(").append(sendType).append(")");

                // Type 1 first sends any stat left unsent earlier, then stores the given stat as
                // the new unsent one. That stat goes out on the next type 1 call or through
                // postStatSend.
                if (sendType == 1) {
                    IPCallStat tmpCallStat = CallUtils.loadLastUnsentStat(mContext);
                    if (tmpCallStat != null) {
                        CallUtils.clearLastUnsentStat(mContext);
                        if (mStatReporter != null) {
                            Client1v1CallStat newCallStat = new Client1v1CallStat();
                            newCallStat.fillFrom(tmpCallStat);
                            mStatReporter.sendMessageWithCode(newCallStat,
                                    Client1v1CallStat.VERSION_CODE, newCallStat.sequenceId);
                        }
                    }

                    if (stat != null) {
                        CallUtils.saveLastUnsentStat(mContext, stat);
                    }
                } else if (sendType == 2) {
                    // Type 2 drops any stored stat and sends the given stat and dot stat
                    // immediately. Here stat must be non-null.
                    CallUtils.clearLastUnsentStat(mContext);
                    if (mStatReporter != null) {
                        new StringBuilder("callManager do sendStat stat = ").append(stat.toString());
                        Client1v1CallStat newCallStat = new Client1v1CallStat();
                        newCallStat.fillFrom(stat);
                        mStatReporter.sendMessageWithCode(newCallStat,
                                Client1v1CallStat.VERSION_CODE, newCallStat.sequenceId);
                        mStatReporter.sendSerializable(dotStat, 968, dotStat.seq);
                    }
                }
            }
        });
    }

    /**
     * Sends a stat that type 1 of reportCallStat left stored, using the same handler.
     */
    public void postStatSend() {
        DaemonHandlers.getOtherHandler().post(new StatSendTask(this));
    }

    /**
     * A channel answer arrived for a call that is not ours any more (stale or unsolicited). The
     * other party named in it is told to stop through a temporary session, which also leaves the
     * channel; mSession is not touched.
     */
    public void reportInvalidRes(int sid, int remoteUid) {
        Logger.error(TAG, "reportInvalidRes sid=" + CallUtils.toUnsignedLong(sid)
                + " remoteUid=" + CallUtils.toUnsignedLong(remoteUid));
        CallInfo info = new CallInfo(mSdkClient.uid());
        info.mUid = mSdkClient.uid();
        info.mSid = sid;
        info.mTargetUid = remoteUid;
        CallSession session = new CallSession(this, info, mContext, mSdkClient, mNetworkState, mChannel);
        synchronized (session.mSignaling) {
            // The stop is sent, the channel left and the message timer stopped in one locked step.
            // The session is then marked idle and discarded without ever being stored.
            session.mSignaling.sendStopCall(6912, 512);
            session.mSignaling.sendPLeaveChannel();
            session.mMsgTimer.stop();
        }
        session.mState = CallSession.STATE_IDLE;
        session.logState("reportInvalidRes ");
    }

    public CallSession getLastSession() {
        return mLastSession;
    }

    /**
     * Forwards the config request only for the session whose ssrc id matches data.ssrcid;
     * otherwise it logs and returns.
     */
    @Override
    public void getMssdkConfig(MssdkCallConfigsInfo data) {
        new StringBuilder("requestMSSDKCallConfigs  ssrcid=").append(CallUtils.toUnsignedLong(data.ssrcid));
        CallSession session = this.mSession;
        if (session == null || session.mCallInfo.mSSrcId != data.ssrcid) {
            Logger.error(TAG, "requestMSSDKCallConfigs session not exist.");
            return;
        }

        synchronized (session.mSignaling) {
            session.mSignaling.requestMSSDKCallConfigs(data);
        }
        session.logState("requestMSSDKCallConfigs ");
    }

    /**
     * Starts paging in a throwaway session that is never assigned to mSession. pagingId becomes
     * the sid and callId the target uid, and the ssrc id comes from getSsrcId.
     */
    public void startPagingCall(int pagingId, int callId) {
        final CallInfo info = new CallInfo(mSdkClient.uid());
        info.mSid = pagingId;
        info.mUid = mSdkClient.uid();
        info.mTargetUid = callId;
        info.mSSrcId = getSsrcId();

        new CallSession(this, info, mContext, mSdkClient, mNetworkState, mChannel).startPaging();
    }

    public void onDestroy() {
    }

    /**
     * One queued UI notice. messageId selects the listener method in notifyUi and is the value
     * ackCallMsg must echo back. arg1 holds the ssrc id, or the event for MSG_CALL_EVENT. payload
     * and extra hold the type-specific objects.
     */
    public static final class CallMessage {
        public static final int MSG_CALL_ARRIVED = 0x1;
        public static final int MSG_ALERTING = 0x2;
        public static final int MSG_ACCEPT = 0x3;
        public static final int MSG_REJECT = 0x4;
        public static final int MSG_START_AV = 0x5;
        public static final int MSG_END = 0x6;
        public static final int MSG_STOPPED = 0x7;
        public static final int MSG_EXCHANGE = 0x8;
        public static final int MSG_REGET_RES = 0x9;
        public static final int MSG_CALL_EVENT = 0xA;
        public static final int MSG_ACCOUNT_CHANGE = 0xB;
        public static final int MSG_PAGING_CALL = 0xC;
        public static final int MSG_CALL_CONFIGS = 0xD;

        int arg1;
        Object payload;
        Object extra;
        int messageId;
    }

    /**
     * Wraps the PeerInfo that describes this device in call signaling. Its fields are written by
     * the manager's constructor, setScreenSize, setDecoderCfg and refreshNetConfig.
     */
    public static final class CallConfig {

        /**
         * Resend spans in seconds used by QaRetryManager, by local network type (wifi, direct,
         * other), and the dial and ring timeouts.
         */
        static int retryCount = 5;
        static int heartbeatSec = 5;
        static int answerTimeoutSec = 8;
        static int dialTimeoutSec = 60;
        static int ringTimeoutSec = 30;

        private final Context appContext;

        public PeerInfo config = new PeerInfo();

        public CallConfig(Context ctx) {
            // Keeps the application context, so the config never holds on to an activity.
            appContext = ctx.getApplicationContext();
        }

        public int getLocNetType() {
            return config.platform;
        }

        public int getMediaResolution() {
            return config.uVersion;
        }

        private void setVersion(int version) {
            config.decoderCfg = (version);
        }

        public int getVersion() {
            return config.decoderCfg;
        }

        public void setCodec(int codec) {
            config.callSeqId = codec;
        }

        public void setPort(int port) {
            config.callReason = (port);
        }

        private void setResolution(int x, int y) {
            config.width = (short) x;
            config.height = (short) y;
        }

        public void refreshNetConfig() {
            // The network type is truncated to a byte and then mapped into the header flags, which
            // are packed with DIFF_VERSION into uVersion.
            config.net = ((byte)SystemInfoUtils.getNetworkType(appContext));
            int headerFlags = HeaderFlags.mapFlagValue(config.net);
            config.uVersion = HeaderFlags.buildHeader(headerFlags, MediaSdkHelper.DIFF_VERSION);
        }

        public int getRecvMask() {
            return config.extraValue;
        }
    }

    /**
     * Implemented by the UI host. Only getUiValue and isIncomingCallForbidden are called in this
     * class.
     */
    public interface UiCallback {
        int getUiValue();

        void onUiShow();

        void onUiHide();

        void onUiRelease();

        boolean isIncomingCallForbidden();
    }

    /**
     * respondWithEmpty passes an empty string to it.
     */
    public interface ResultCallback2 {
        void onResult(String data);
    }
}
