/*
 * Runs one call's signaling state machine: mState moves from STATE_IDLE through calling, alerting,
 * answering, confirmed and answered states to STATE_ENDED. It is driven both by local requests
 * (startCall, answerCall, stopCall) and by handlers for peer messages (onStartCall,
 * onPAlertingNeedConfirm, onStartCallRes, onStopCall). Messages go out through the CallSignaling
 * built in the constructor, and many state changes happen while holding the mSignaling lock.
 * Outcomes are reported to IpCallManager2, and QaRetryManager reports unacknowledged messages back
 * through onCallMsgTimeOut. A self-reposting check on the daemon handler ends the call when peer
 * activity stops refreshing mLastActiveTime for more than 20 s.
 */
package sg.bigo.sdk.call.ip;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.log.Logger;
import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.channel.CallChannel;
import sg.bigo.sdk.call.data.CallDirection;
import sg.bigo.sdk.call.data.CallStartAVInfo;
import sg.bigo.sdk.call.data.CallUidUser;
import sg.bigo.sdk.call.data.MssdkCallConfigsInfo;
import sg.bigo.sdk.call.proto.PCheckConnection;
import sg.bigo.sdk.call.proto.PContractAck;
import sg.bigo.sdk.call.proto.PYYMediaServerInfo;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.util.DaemonHandlers;

public final class CallSession {
    private static final String TAG = "sdk-call";
    /**
     * Period of the connection check. With the 20000 ms timeout, silence is caught at the first
     * check after 20 s, so up to one 3 s period later.
     */
    private static final int CHECK_INTERVAL_MS = 3000;
    private static final int CONNECT_TIMEOUT_MS = 20000;
    public static final String TAG_STATE = "lorlator-callstate";
    public static final int STATE_IDLE = 1; // 空闲状态
    public static final int STATE_REQUESTING  = 2;
    public static final int STATE_CALLING = 3; // 呼叫中
    public static final int STATE_ALERTING = 4;
    public static final int STATE_ANSWERING = 5;
    public static final int STATE_ANSWERED = 6;
    public static final int STATE_INCOMING = 7;
    public static final int STATE_CONFIRMED = 8;
    public static final int STATE_UI_STARTED = 9; // 外部已经启动ui
    public static final int STATE_ENDED = 10;

    /**
     * Holds one STATE_* value. IDLE and ENDED both count as no live call for notifyCallEnded, the
     * uid and id getters, and mCheckRunnable.
     */
    int mState;
    int mLocalPlatform;
    final CallInfo mCallInfo;
    final Context mContext;
    final IpCallManager2 mChannel;
    final CallSignaling mSignaling;
    final QaRetryManager mMsgTimer;
    boolean isVideoCall;
    /**
     * Defaults to OUTGOING and only onStartCall sets INCOMING. It selects the event codes in
     * onStopCall and sendStopCallAck, and whether the check loop probes the peer.
     */
    CallDirection mDirection = CallDirection.OUTGOING;
    /**
     * Set only by startCall when a channel request is sent; startAvServer passes it on as mReqTs.
     */
    long mStartTime; // Local Request Time
    long mAnswerTime; // Local Response Time
    /**
     * Holds elapsedRealtime truncated to int. checkConnectAlive only subtracts two such ints, so
     * wrap-around of the truncated value still gives the right gap. It is written by message
     * handlers and read by the daemon-handler check.
     */
    final AtomicInteger mLastActiveTime = new AtomicInteger();

    public CallSession(IpCallManager2 channel, CallInfo callInfo, Context context,
            UserAccount account, ServiceClient comm, CallChannel retransmission) {
        mChannel = channel;
        mCallInfo = callInfo;
        mContext = context;
        mLocalPlatform = comm.getPlatform();
        // CallSignaling receives this session, and sendCheckUserConnection reads the call info
        // back through signaling.session.
        mSignaling = new CallSignaling(this, account, comm, retransmission, mChannel.mCallConfig);
        mMsgTimer = new QaRetryManager(this);
        mStartTime = 0;
        mAnswerTime = 0;
        // Starting in IDLE makes notifyCallEnded and the body of stopCall no-ops until a call
        // starts.
        mState = STATE_IDLE;
    }

    public final CallDirection getDirection() {
        return mDirection;
    }

    public final void endCall(int reason) {
        notifyCallEnded(reason, false);
    }

    /**
     * Reports the end to the manager at most once per call. After the first report the state is
     * ENDED, and later calls return early, as they do before any call starts (IDLE). isAudit is
     * true only when called from onStopCall.
     */
    public final void notifyCallEnded(int reason, boolean isAudit) {
        if (mState == STATE_ENDED || mState == STATE_IDLE) {
            return;
        }
        mChannel.onCallEnd(reason, mCallInfo.mTargetUid, mCallInfo.mSSrcId, isAudit);
        mState = STATE_ENDED;
    }

    /**
     * Asks signaling whether a media channel is needed for this sid and server list. If so, it
     * sends the request, moves to CALLING and stamps mStartTime; otherwise it goes straight to
     * ALERTING. A CALLING session sends no stop-call in stopCall or onCallMsgTimeOut.
     */
    public final void startCall() {
        synchronized (mSignaling) {
            if (mSignaling.isNeedRequestChannel(mCallInfo.mSid,
                    mCallInfo.mMediaServerInfos)) {
                mState = STATE_CALLING;
                mSignaling.sendRequestChannel(mCallInfo);
                mStartTime = SystemClock.elapsedRealtime();
            } else {
                mState = STATE_ALERTING;
            }
        }
        mDirection = CallDirection.OUTGOING;
        logState("startCall ");
    }

    /**
     * Pages the target of a session that is not the current call: a single start-call message
     * goes to mTargetUid on the start-call uri, with no channel request.
     */
    public final void startPaging() {
        synchronized (mSignaling) {
            mState = STATE_ALERTING;
            mSignaling.sendPStartCall(mCallInfo.mTargetUid, 6088);
        }
        mDirection = CallDirection.OUTGOING;
        logState("startPaging ");
    }

    /**
     * Local hang-up. The connect check and retries are cancelled before the IDLE test, so they
     * stop even on an idle session. REQUESTING sends nothing, CALLING or ENDED sends only
     * leave-channel, and any other state sends stop-call then leave-channel. Every non-idle path
     * ends in IDLE.
     */
    public final synchronized void stopCall(int reason, boolean isFromUser) {
        cancelConnectCheck();
        mMsgTimer.stop();
        if (mState == STATE_IDLE) {
            Logger.info(TAG, "stopCall mState == STATE_IDLE return");
            return;
        }
        synchronized (mSignaling) {
            // Reason 5632 gives an oriReason of 256; any other reason, e.g. 100, gives 512.
            int oriReason = (reason == 5632) ? 256 : 512;
            if (mState != STATE_REQUESTING) {
                if (mState != STATE_ENDED && mState != STATE_CALLING) {
                    mSignaling.sendStopCall(reason, oriReason);
                }
                mSignaling.sendPLeaveChannel();
            }

            // Only a user-initiated stop during ALERTING refreshes the manager's uid through
            // onCallTerminated.
            if (mState == STATE_ALERTING && isFromUser) {
                onCallTerminated();
            }
            mState = STATE_IDLE;
        }
        logState("stopCall ");
    }

    /**
     * Cancels the connect check, then sends the answer or rejection. The resulting ANSWERED or
     * ENDED state also keeps mCheckRunnable from reposting if a run is already in progress.
     */
    public final void answerCall(boolean isAnswer, int mediaFeatureMask) {
        cancelConnectCheck();
        synchronized (mSignaling) {
            mSignaling.answerCall(isAnswer, mediaFeatureMask);
            if (isAnswer) {
                mState = STATE_ANSWERED;
            } else {
                mState = STATE_ENDED;
            }
        }
        logState("answerCall ");
    }

    public final void exchangeInfo(int reqUri, Map<Integer, String> info) {
        synchronized (mSignaling) {
            mSignaling.sendExchangeInfo(reqUri, info);
        }
        logState("exChangeInfo ");
    }

    public final void sendRegetMsList() {
        synchronized (mSignaling) {
            mSignaling.sendRegetMSList();
        }
        logState("sendRegetMSList ");
    }

    public final void requestCallConfigs(MssdkCallConfigsInfo callConfigs) {
        synchronized (mSignaling) {
            mSignaling.requestMSSDKCallConfigs(callConfigs);
        }
        logState("requestMSSDKCallConfigs ");
    }

    /**
     * Hands the peer's info map to the manager with this call's ssrc id, then replies to the
     * caller through sendPStartCallRefuse.
     */
    public final void onExchangeInfo(int callerUid, Map<Integer, String> infos) {
        mChannel.onCallExchange(callerUid, infos, mCallInfo.mSSrcId);
        synchronized (mSignaling) {
            mSignaling.sendPStartCallRefuse(callerUid);
        }
        logState("onExChangeInfo ");
    }

    public final void onExchangeInfoAck(int callerUid) {
        synchronized (mSignaling) {
            mSignaling.cancelPendingExchange();
        }
        logState("onExChangeInfoAck ");
    }

    /**
     * Refreshing the activity time here is what keeps checkConnectAlive from timing out while the
     * peer keeps probing.
     */
    public final void onCheckConnection() {
        mLastActiveTime.set((int) SystemClock.elapsedRealtime());
        sendCheckConnectionAck();
        logState("onCheckConnection ");
    }

    public final void onCheckConnectionAck() {
        mLastActiveTime.set((int) SystemClock.elapsedRealtime());
        logState("onCheckConnectionAck ");
    }

    /**
     * Uses the first media-server entry whose mSrcId equals the local client uid. If there is
     * none, it only logs an error and queues no AV start. Otherwise it copies sid, ssrc id, peer
     * platform, version, uid, feature mask and the two timestamps into a CallStartAVInfo and
     * queues MSG_START_AV keyed by the ssrc id.
     */
    public final void startAvServer() {
        IpCallManager2 callManager = mChannel;
        CallInfo callInfo = mCallInfo;
        long reqTs = mStartTime;
        long resTs = mAnswerTime;
        PYYMediaServerInfo localServerInfo = null;
        if (callInfo.mMediaServerInfos != null) {
            for (PYYMediaServerInfo info : callInfo.mMediaServerInfos) {
                if (info.mSrcId == callManager.mSdkClient.uid()) {
                    localServerInfo = info;
                    break;
                }
            }
        }
        if (localServerInfo == null) {
            Logger.error(TAG, "startAVServer no res find");
        } else {
            CallStartAVInfo startAVInfo = new CallStartAVInfo();
            startAVInfo.mSid = callInfo.mSid;
            startAVInfo.mSSrcId = callInfo.mSSrcId;
            startAVInfo.mReqTs = reqTs;
            startAVInfo.mResTs = resTs;
            startAVInfo.mPeerPlatform = callInfo.mPlatform;
            startAVInfo.mPeerUVersion = callInfo.mPeerMediaVersion;
            startAVInfo.mPeerUid = callInfo.mTargetUid;
            startAVInfo.mPeerMediaFeatureMask = callInfo.mMediaFeatureMask;
            StringBuilder sb = new StringBuilder();
            sb.append("startAVServer, sid=").append(CallUtils.toUnsignedLong(callInfo.mSid))
              .append(", ssrcid=").append(CallUtils.toUnsignedLong(callInfo.mSSrcId))
              .append(" mReqTs=").append(startAVInfo.mReqTs)
              .append(", avInfo.mResTs=").append(startAVInfo.mResTs);
            callManager.enqueueMessage(IpCallManager2.CallMessage.MSG_START_AV, startAVInfo.mSSrcId,
                    localServerInfo, startAVInfo);
        }
        logState("startAVServer ");
    }

    /**
     * Peer hung up. Stops checks and retries, reports event 8 for outgoing or 28 for incoming, and
     * acks the stop to the peer. A still-ringing incoming call (INCOMING) is reported as missed
     * and stopped with the peer's reason, then goes IDLE without notifyCallEnded. Every other
     * state goes through notifyCallEnded with isAudit true.
     */
    public final void onStopCall(int uid, int oriReason) {
        new StringBuilder("onStopCall remoteUid:").append(uid);
        cancelConnectCheck();
        mMsgTimer.stop();
        int reason = (mDirection == CallDirection.OUTGOING)
                ? 8
                : 28;
        mChannel.reportCallEvent(getSSrcId(), reason);
        mSignaling.sendStopCallAck(mCallInfo.mSid, mCallInfo.mUid, uid);
        switch (mState) {
        case STATE_INCOMING:
            mChannel.notifyMissedCall(mCallInfo.mTargetUid, mCallInfo.mSid, mCallInfo.mSrcIdAux,
                    mCallInfo.mCallFlags, mCallInfo.mCallerExtras,
                    mCallInfo.mCallerExternInfo);
            mState = STATE_IDLE;
            mChannel.notifyIncomingCallStopped(mCallInfo.mSid, mCallInfo.mTargetUid,
                    mCallInfo.mSrcIdAux, oriReason);
            break;
        default:
            notifyCallEnded(oriReason, true);
            break;
        }
        logState("onStopCall ");
    }

    /**
     * Reports event 10 for outgoing or 30 for incoming to the manager's listener, tagged with a
     * uid/id pair. That pair is the local uid with mSSrcId when outgoing, and the peer uid with
     * mSrcIdAux when incoming. Nothing is reported without a listener, and a RemoteException is
     * only logged.
     */
    public final void sendStopCallAck() {
        int reason = (mDirection == CallDirection.OUTGOING)
                ? 10
                : 30;
        ICallListener callEvents = mChannel.mCallListener;
        if (callEvents != null) {
            try {
                String callIdentity = null;
                int idAux = 0;
                if (mDirection == CallDirection.OUTGOING) {
                    idAux = mCallInfo.mUid;
                    callIdentity = CallUtils.toUnsignedPairString(idAux, mCallInfo.mSSrcId);
                } else {
                    idAux = mCallInfo.mTargetUid;
                    callIdentity = CallUtils.toUnsignedPairString(idAux, mCallInfo.mSrcIdAux);
                }
                callEvents.onCallEvent(mCallInfo.mSSrcId, callIdentity, reason,
                        System.currentTimeMillis());
            } catch (RemoteException e) {
                Logger.warn(TAG, "stop call ack callback throws exception");
            }
        }
    }

    /**
     * Only a CONFIRMED call moves to UI_STARTED; in any other state this just logs.
     */
    public final void onUiStarted() {
        if (mState == STATE_CONFIRMED) {
            mState = STATE_UI_STARTED;
        }
        logState("onUIStarted ");
    }

    /**
     * 当对方呼叫时，回复alerting，
     * 对端为android或ios时启动连接检查
     */
    public final void onStartCall() {
        cancelConnectCheck();
        synchronized (mSignaling) {
            mState = STATE_INCOMING;
            mDirection = CallDirection.INCOMING;
            mSignaling.sendPAlerting();
        }
        // Seeds the activity time so the first check measures from the incoming call, not from a
        // stale value.
        mLastActiveTime.set((int) SystemClock.elapsedRealtime());
        if (mCallInfo.mPlatform == 1
                || mCallInfo.mPlatform == 2) {
            scheduleConnectCheck();
        }
        logState("onStartCall ");
    }

    public final void onStartCallConfirm(int uri) {
        synchronized (mSignaling) {
            mLastActiveTime.set((int) SystemClock.elapsedRealtime()); // 更新活跃时间
            mState = STATE_CONFIRMED;
            mSignaling.onPStartCallConfirm(uri);
            // The manager is told the call arrived only when caller extras are present.
            if (mCallInfo.mCallerExtras != null) {
                mChannel.onCallArrived(mCallInfo.mTargetUid, mCallInfo);
            }
        }
        logState("onStartCallConfirm ");
    }

    public final void onStartCallConfirmAck(int uri) {
        synchronized (mSignaling) {
            mLastActiveTime.set((int) SystemClock.elapsedRealtime()); // 更新活跃时间
            mSignaling.onPStartCallConfirmAck(uri);
        }
        logState("onStartCallConfirmAck ");
    }

    /**
     * Retries stop inside the lock, and IDLE is set after it. From then on, stopCall and
     * notifyCallEnded do nothing.
     */
    public final void onInvalidStartCall(int uri) {
        synchronized (mSignaling) {
            mSignaling.onInvalidStartCall(uri);
            mMsgTimer.stop();
        }
        mState = STATE_IDLE;
        logState("onInvalidStartCall ");
    }

    public final void onInvalidPAlerting(int uri) {
        synchronized (mSignaling) {
            // Unlike onInvalidStartCall, this replies with a stop-call that uses the uri as reason
            // and 512 as original reason.
            mSignaling.sendStopCall(uri, 512);
            mMsgTimer.stop();
        }
        mState = STATE_IDLE;
        logState("onInvalidPAlerting ");
    }

    /**
     * Failure reports the peer's reason through notifyCallFailed and ends the call. Success moves
     * to ANSWERED and hands the call info to the manager.
     */
    public final void onStartCallRes(int otherUid, boolean success, int reason) {
        cancelConnectCheck();
        synchronized (mSignaling) {
            mSignaling.onPStartCallRes(otherUid, success, reason);
            if (!success) {
                mChannel.notifyCallFailed(reason, otherUid, mCallInfo.mSSrcId);
                mState = STATE_ENDED;
            } else {
                mState = STATE_ANSWERED;
                mChannel.onCallAccept(mCallInfo, otherUid);
            }
        }
        logState("onStartCallRes ");
    }

    /**
     * Only resets the user's paging uris through signaling; the user is not added to mCallUsers
     * here.
     */
    public final void addUser(CallUidUser user) {
        synchronized (mSignaling) {
            mSignaling.resetPagingUris(user);
        }
    }

    public final void onStartCallRefused(int otherUid, int refuseReason) {
        cancelConnectCheck();
        synchronized (mSignaling) {
            mSignaling.onPStartCallRefused(otherUid, refuseReason);
            mChannel.notifyCallFailed(refuseReason, otherUid, mCallInfo.mSSrcId);
            mState = STATE_ENDED;
        }
        logState("onStartCallRefused ");
    }

    public final void onStartCallAck() {
        synchronized (mSignaling) {
            mSignaling.waitForRequestChannel();
        }
        logState("onStartCallAck ");
    }

    /**
     * Peer is ringing. Refreshes activity, cancels and then reschedules the check for peer
     * platforms 1 and 2 so at most one post is pending, moves to ANSWERING, acks the alerting and
     * notifies the manager.
     */
    public final void onPAlertingNeedConfirm(int uri) {
        new StringBuilder("onPAlertingNeedConfirm uid:").append(uri)
                .append(", remote platform:").append(mCallInfo.mPlatform);
        cancelConnectCheck();
        synchronized (mSignaling) {
            mLastActiveTime.set((int) SystemClock.elapsedRealtime()); // 更新活跃时间
            if (mCallInfo.mPlatform == 1
                    || mCallInfo.mPlatform == 2) {
                scheduleConnectCheck();
            }
            mState = STATE_ANSWERING;
            mSignaling.onPAlertingAck(uri);
            mChannel.onCallAlerting(uri, mCallInfo);
        }
        logState("onPAlertingNeedConfirm ");
    }

    public final void onPContractAck(PContractAck msg) {
        synchronized (mSignaling) {
            mSignaling.onPStartCallResAck(msg);
        }
        logState("onPContractAck ");
    }

    /**
     * Only for uri 6088 or a QA uri, while ALERTING with two or more users. It drops the first
     * user whose resend uri matches and returns true. E.g. with users [A, B], a timeout of B's uri
     * leaves [A]. With one user or no match, nothing changes and false is returned.
     */
    private boolean removeResendUser(int reqUri) {
        boolean removed = false;
        if ((reqUri == 6088
                || QaRetryManager.isQaUri(reqUri))
                && mState == STATE_ALERTING
                && mCallInfo.mCallUsers.size() > 1) {
            CallUidUser removedUser = null;
            for (CallUidUser user : mCallInfo.mCallUsers) {
                if (user.mPagingMsgResendReqUri == reqUri) {
                    removedUser = user;
                    break;
                }
            }
            if (removedUser != null) {
                mCallInfo.mCallUsers.remove(removedUser);
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Called when retries for reqUri run out. Uri 6344 only stops the retry timer. Other uris are
     * mapped twice: the false mapping goes to the peer in a stop-call, and the true mapping goes
     * to notifyCallEnded.
     */
    public final void onCallMsgTimeOut(int reqUri) {
        Logger.info(TAG, "OnCallMsgTimeOut reqUri:" + reqUri + ", mTargetUid:"
                + mCallInfo.mTargetUid);
        int disconnectReason = QaRetryManager.mapQaUri(reqUri, false);
        int hungupReason = QaRetryManager.mapQaUri(reqUri, true);
        if (reqUri != 6344) {
            synchronized (mSignaling) {
                // Short-circuiting means removeResendUser is attempted only when the state is not
                // CALLING, IDLE or ENDED. A removal suppresses the stop-call.
                if (mState == STATE_CALLING
                        || mState == STATE_IDLE
                        || mState == STATE_ENDED
                        || removeResendUser(reqUri)) {
                    // do nothing
                } else {
                    mSignaling.sendStopCallTo(disconnectReason,
                            512, mCallInfo.mTargetUid);
                }
            }
            // With exactly one paged user left while ALERTING, the manager's uid is refreshed.
            if (mState == STATE_ALERTING && mCallInfo.mCallUsers.size() == 1) {
                onCallTerminated();
            }
            switch (mState) {
            // INCOMING is reported as a missed call and stopped with 2816, then goes IDLE. Other
            // states go through notifyCallEnded, which does nothing when already IDLE or ENDED.
            case STATE_INCOMING:
                mChannel.notifyMissedCall(mCallInfo.mTargetUid, mCallInfo.mSid, mCallInfo.mSrcIdAux,
                        mCallInfo.mCallFlags, mCallInfo.mCallerExtras,
                        mCallInfo.mCallerExternInfo);
                mState = STATE_IDLE;
                mChannel.notifyIncomingCallStopped(mCallInfo.mSid, mCallInfo.mTargetUid,
                        mCallInfo.mSrcIdAux, 2816);
                break;
            default:
                notifyCallEnded(hungupReason, false);
                break;
            }
        } else {
            mMsgTimer.stop();
        }
        logState("onCallMsgTimeOut ");
    }

    private void onCallTerminated() {
        if (mCallInfo != null) {
            mChannel.refreshUid();
        }
    }

    /**
     * Trips when more than 20000 ms have passed since mLastActiveTime, e.g. last activity at
     * 100000 and now 120001. It sends the peer a stop with getTimeoutCode(false), which is 9728,
     * and ends locally with 4864. An INCOMING call is instead reported missed and stopped, with
     * 4864 passed to notifyIncomingCallStopped, and goes IDLE.
     */
    private void checkConnectAlive() {
        if ((int) SystemClock.elapsedRealtime() - mLastActiveTime.get() > CONNECT_TIMEOUT_MS) {
            Logger.error(TAG, "doCheckConnectAlive timeout");
            int disconnectReason = getTimeoutCode(true);
            int hungupReason = getTimeoutCode(false);
            synchronized (mSignaling) {
                mSignaling.sendStopCallTo(hungupReason,
                        512, mCallInfo.mTargetUid);
            }
            switch (mState) {
            case STATE_INCOMING:
                mChannel.notifyMissedCall(mCallInfo.mTargetUid, mCallInfo.mSid, mCallInfo.mSrcIdAux,
                        mCallInfo.mCallFlags, mCallInfo.mCallerExtras,
                        mCallInfo.mCallerExternInfo);
                mChannel.onCallStopped(mCallInfo.mSSrcId, false);
                mState = STATE_IDLE;
                mChannel.notifyIncomingCallStopped(mCallInfo.mSid,
                        mCallInfo.mTargetUid, mCallInfo.mSrcIdAux, 4864);
                break;
            default:
                notifyCallEnded(disconnectReason, false);
                break;
            }
        }
    }

    /**
     * Runs once after 3000 ms. mCheckRunnable posts itself again to make the check repeat. It is
     * called under mSignaling, so it takes no lock on this: stopCall holds this while it waits for
     * mSignaling.
     */
    public final void scheduleConnectCheck() {
        DaemonHandlers.getDaemonHandler().postDelayed(mCheckRunnable, CHECK_INTERVAL_MS);
    }

    /**
     * Removes every pending post of mCheckRunnable, so a following scheduleConnectCheck leaves
     * exactly one pending.
     */
    public final synchronized void cancelConnectCheck() {
        DaemonHandlers.getDaemonHandler().removeCallbacks(mCheckRunnable);
    }

    /**
     * true gives 4864 and false gives 9728.
     */
    static int getTimeoutCode(boolean isOutgoing) {
        return isOutgoing ? 4864
                : 9728;
    }

    /**
     * Each run first clears duplicate posts. Unless the call is ENDED, IDLE or ANSWERED, it checks
     * the timeout, reposts itself for 3000 ms later and, on outgoing calls, probes the peer. The
     * loop stops at the first run that finds one of those three states, because nothing reposts it
     * then.
     */
    Runnable mCheckRunnable = new Runnable() {
        @Override
        public final void run() {
            cancelConnectCheck();
            if (mState != STATE_ENDED && mState != STATE_IDLE
                    && mState != STATE_ANSWERED) {
                checkConnectAlive();
                scheduleConnectCheck();
                if (mDirection == CallDirection.OUTGOING) {
                    sendCheckUserConnection();
                }
            }
        }
    };

    /**
     * Builds PCheckConnection from signaling's local uid and the call's sid and mSrcIdAux, then
     * forwards it to the peer as uri 9416.
     */
    public final void sendCheckUserConnection() {
        new StringBuilder("sendCheckUserConnection ToUid=").append(mCallInfo.mTargetUid);
        synchronized (mSignaling) {
            CallSignaling signaling = mSignaling;
            int toUid = mCallInfo.mTargetUid;
            new StringBuilder("sendCheckConnection toUid=").append(CallUtils.toUnsignedLong(toUid));
            PCheckConnection req = new PCheckConnection();
            req.uid = signaling.userInfo.uid();
            req.sid = signaling.session.mCallInfo.mSid;
            req.dsrcId = signaling.session.mCallInfo.mSrcIdAux;
            signaling.dispatchByPCSForwardToPeer(9416, req, toUid);
        }
        logState("sendCheckConnection ");
    }

    public final void sendCheckConnectionAck() {
        new StringBuilder("sendCheckConnectionAck ToUid=").append(mCallInfo.mTargetUid);
        synchronized (mSignaling) {
            mSignaling.sendCheckConnectionAck(mCallInfo.mTargetUid);
        }
        logState("sendCheckConnectionAck ");
    }

    /**
     * Answers an invalid channel request with stop-call 12032 and 512 to the peer; the local state
     * is left unchanged.
     */
    public final void sendInvalidChannelRes() {
        new StringBuilder("onInvaildPRequestChannel2Res ToUid=").append(mCallInfo.mTargetUid);
        synchronized (mSignaling) {
            mSignaling.sendStopCallTo(12032,
                    512, mCallInfo.mTargetUid);
        }
        logState("onInvaildPRequestChannel2Res ");
    }

    /**
     * Only while ALERTING, resets QaRetryManager's ack-check count for uri 6088.
     */
    private void onDataSourceReconnected() {
        synchronized (mSignaling) {
            if (mState == STATE_ALERTING) {
                mSignaling.session.mMsgTimer.resetAckCheckTimes(6088);
            }
        }
        logState("onDataSourceReConnected ");
    }

    public final void cancelMsgTimer() {
        mMsgTimer.stop();
    }

    /**
     * Sets ALERTING without taking the mSignaling lock and without sending anything.
     */
    public final void setStateAlerting() {
        mState = STATE_ALERTING;
    }

    public final void handlePush(ProtoMessage pMsg) {
        mSignaling.setServiceListener(pMsg);
    }

    private int getLocalPlatform() {
        return mLocalPlatform;
    }

    public final void setLocalPlatform(int platform) {
        mLocalPlatform = platform;
    }

    public final void setVideoCall(boolean isVideoCall) {
        this.isVideoCall = isVideoCall;
    }

    public final boolean isVideoCall() {
        return isVideoCall;
    }

    public final int getState() {
        return mState;
    }

    /**
     * Returns 0 once the call is IDLE or ENDED; getSSrcId and getSecondaryId follow the same rule.
     */
    public final int getPeerUid() {
        int ret = 0;
        if (mState != STATE_ENDED && mState != STATE_IDLE
                && mCallInfo != null) {
            ret = mCallInfo.mTargetUid;
        }
        return ret;
    }

    public final int getSSrcId() {
        int ret = 0;
        if (mState != STATE_ENDED && mState != STATE_IDLE
                && mCallInfo != null) {
            ret = mCallInfo.mSSrcId;
        }
        return ret;
    }

    public final int getSecondaryId() {
        int ret = 0;
        if (mState != STATE_ENDED && mState != STATE_IDLE
                && mCallInfo != null) {
            ret = mCallInfo.mSrcIdAux;
        }
        return ret;
    }

    public final void logState(String msg) {
        // The & 0xFFFFFFFFL mask prints mSSrcId as unsigned, e.g. -1 as 4294967295.
        Logger.info(TAG_STATE, msg + "mState=" + mState + " mSid="
                + CallUtils.toUnsignedLong(mCallInfo.mSid) + " mSSrcId=" + (mCallInfo.mSSrcId & 0xFFFFFFFFL));
    }

    public final void onEmptyEvent(int recvUri) {
    }
}
