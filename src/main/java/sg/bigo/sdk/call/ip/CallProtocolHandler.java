/*
 * Routes incoming call-signaling packets, delivered as push blobs, to handlers keyed by each
 * blob's extra value, and moves the call session through its states in response. Both push
 * callbacks wrap the payload in a little-endian buffer and hand it to onData. onData drops
 * duplicates through the PacketOrderFilter and then runs the matching PacketHandler from the
 * SparseArray. Start calls either install a new CallSession as callContext.mSession through
 * handleValidStartCall, or get rejected through handleInvalidStartCall, which uses a throwaway
 * session. Most other handlers match the packet's sid or source id against the current session and
 * check its mState before they change state, clear resend entries or reply to the peer, and they
 * do most signaling work under the session's mSignaling lock.
 */
package sg.bigo.sdk.call.ip;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import sg.bigo.log.Logger;
import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.PacketOrderFilter;
import sg.bigo.sdk.call.channel.CallChannel;
import sg.bigo.sdk.call.data.CallDirection;
import sg.bigo.sdk.call.data.CallUidUser;
import sg.bigo.sdk.call.proto.CallSessionInfo;
import sg.bigo.sdk.call.proto.CallUidSidInfo;
import sg.bigo.sdk.call.proto.CallWithPeerInfo;
import sg.bigo.sdk.call.proto.MediaSessionInfo;
import sg.bigo.sdk.call.proto.PAlerting;
import sg.bigo.sdk.call.proto.PCheckConnection;
import sg.bigo.sdk.call.proto.PCheckConnectionAck;
import sg.bigo.sdk.call.proto.PContractAck;
import sg.bigo.sdk.call.proto.PExChangeInfo;
import sg.bigo.sdk.call.proto.PeerInfo;
import sg.bigo.sdk.call.proto.HeartbeatReq;
import sg.bigo.sdk.call.proto.UidTripleAckInfo;
import sg.bigo.sdk.call.proto.UidTripleReqInfo;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.messages.BlobRequest;
import sg.bigo.svcapi.proto.messages.BlobResponse;

/**
 * One instance decodes every call-signaling push it is registered for. Every session object it
 * builds for replies gets the same context, account, push client and channel that this instance
 * was given.
 */
public final class CallProtocolHandler {
    private static final String TAG = "sdk-call";
    /**
     * Passed to every CallSession built here. That covers the long-lived session installed by
     * handleValidStartCall and the throwaway sessions used to reject or stop unwanted calls.
     */
    final CallChannel channel;
    /**
     * Shared call manager. The handlers read and replace its mSession, read mLastSession,
     * mCallConfig and mUiCallback, and ask it for isCallActive() and getCallState() before acting
     * on a packet.
     */
    final IpCallManager2 callContext;
    final Context context;
    /**
     * Supplies the local uid() given to each new CallInfo and placed in outgoing replies. It also
     * supplies appId(), which is compared with the caller's app id to set mLocalFlags.
     */
    final UserAccount serviceContext;
    final ServiceClient pushRegistry;
    /**
     * Sequence filter shared by both push callbacks and onData. checkDuplicate drops repeated
     * packets and isOutOfOrder diverts start calls. removeSeq is called by the start-call and
     * start-call-ack handlers with the two uids registered in the constructor.
     */
    PacketOrderFilter callRouter = new PacketOrderFilter();
    /**
     * Dispatch table keyed by the blob's extra value. Both callbacks drop a blob whose key is
     * missing here without logging anything, so a new packet type needs its own put in the
     * constructor.
     */
    SparseArray<PacketHandler> handlers = new SparseArray<>();
    /**
     * Receives request-type blobs. This is the only path that checks start calls for order before
     * dispatch.
     */
    private PushCallBack<BlobRequest> startCallPushCallback = new PushCallBack<BlobRequest>() {
        @Override // sg.bigo.svcapi.PushCallBack
        public void onPush(BlobRequest blobReq) {
            int uri = blobReq.extra;
            // A null payload or an unregistered key ends the push with no log and no reply.
            if (blobReq.payload != null && CallProtocolHandler.this.handlers.indexOfKey(uri) >= 0) {
                // ByteBuffer.wrap shares the payload array rather than copying it. The order is
                // set to little-endian before any handler reads multi-byte fields.
                ByteBuffer buf = ByteBuffer.wrap(blobReq.payload);
                buf.order(ByteOrder.LITTLE_ENDIAN);
                // The header's reserved field serves as the packet sequence and its appId as the
                // sender uid. Both values feed the duplicate and order checks.
                int seq = blobReq.header.reserved;
                int srcUid = blobReq.header.appId;
                // A start call that the filter reports as out of order skips onData. It therefore
                // bypasses both the duplicate check and StartCallHandler's busy and active-call
                // checks; handlePStartCall then either drops it as a repeat or rejects it.
                if (uri == 6088 && CallProtocolHandler.this.callRouter.isOutOfOrder(blobReq.header.appId, seq)) {
                    CallProtocolHandler.this.handlePStartCall(buf, "");
                    return;
                }
                // blobReq.uri(), not the extra value, goes to the duplicate check as the packet
                // uri. The extra value only picks the handler.
                CallProtocolHandler.this.onData(uri, seq, srcUid, blobReq.uri(), buf, "");
            }
        }
    };
    /**
     * Receives response-type blobs with the same null and key filtering as startCallPushCallback,
     * but without the out-of-order diversion.
     */
    private PushCallBack<BlobResponse> callPushCallback = new PushCallBack<BlobResponse>() {
        @Override // sg.bigo.svcapi.PushCallBack
        public void onPush(BlobResponse blobRes) {
            int uri = blobRes.extra;
            if (blobRes.payload != null && CallProtocolHandler.this.handlers.indexOfKey(uri) >= 0) {
                ByteBuffer buf = ByteBuffer.wrap(blobRes.payload);
                buf.order(ByteOrder.LITTLE_ENDIAN);
                int seq = blobRes.header.reserved;
                int copyFrom = blobRes.header.appId;
                CallProtocolHandler.this.onData(uri, seq, copyFrom, blobRes.uri(), buf, "");
            }
        }
    };

    /**
     * Each handler gets a little-endian buffer positioned at the payload start, a string that none
     * of the handlers here read, and the packet sequence. Only the start-call and start-call-ack
     * handlers use the sequence, to clear their filter entries.
     */
    interface PacketHandler {
        void handle(ByteBuffer byteBuffer, String str, int i);
    }

    /**
     * Fills the dispatch table and registers the filter uids before registering the push
     * callbacks. As a result, the first push delivered after registration already finds its
     * handler and filter entries in place.
     */
    public CallProtocolHandler(Context context, UserAccount serviceContext, ServiceClient pushRegistry, CallChannel channel, IpCallManager2 callContext) {
        this.context = context;
        this.serviceContext = serviceContext;
        this.pushRegistry = pushRegistry;
        this.channel = channel;
        this.callContext = callContext;
        this.handlers.put(6088, new StartCallHandler());
        this.handlers.put(6600, new StartCallResHandler());
        this.handlers.put(8648, new StartCallConfirmHandler());
        this.handlers.put(8904, new StartCallConfirmAckHandler());
        this.handlers.put(6344, new StopCallHandler());
        this.handlers.put(7112, new AlertingHandler());
        this.handlers.put(7368, new ContractAckHandler());
        this.handlers.put(8136, new ExChangeInfoHandler());
        this.handlers.put(8392, new ExChangeInfoAckHandler());
        this.handlers.put(9160, new StopCallAckHandler());
        this.handlers.put(9416, new CheckConnectionHandler());
        this.handlers.put(9672, new CheckConnectionAckHandler());
        this.handlers.put(11720, new StartCallRefusedHandler());
        this.handlers.put(11976, new StartCallAckHandler());
        // StartCallHandler later passes 2340 to removeSeq when it gives up its own call in a
        // crossing call. StartCallAckHandler passes 2596 once an ack matches the session.
        this.callRouter.registerUid(2340);
        this.callRouter.registerUid(2596);
        pushRegistry.registerPushCallback(this.startCallPushCallback);
        pushRegistry.registerPushCallback(this.callPushCallback);
    }

    /**
     * Handles a start call that was flagged as out of order. It decodes the packet, then drops it
     * if it repeats the start call the current session already took, matched on source id and
     * caller uid; otherwise it rejects it through handleInvalidStartCall with 6912. For example,
     * with no active call and a session holding mSrcIdAux 77 and peer uid 5, a packet with
     * callSeqId 77 from uid 5 is dropped, while callSeqId 78 is rejected. A decode failure only
     * logs.
     */
    private void handlePStartCall(ByteBuffer buf, String hash) {
        CallSessionInfo pstartcall = new CallSessionInfo();
        buf.order(ByteOrder.LITTLE_ENDIAN);
        try {
            pstartcall.unmarshall(buf);
        } catch (InvalidProtocolData e) {
            Logger.warn("sdk-call", "PStartCall unmarshal failed", e);
            return;
        }
        // The repeat check runs only when no call is active and a session exists. Otherwise the
        // packet goes straight to rejection.
        if (!this.callContext.isCallActive() && this.callContext.mSession != null) {
            CallSession session = this.callContext.mSession;
            int handledSrcId;
            // A session in state 10 or 1, or one without call info, yields 0. Because 0 never
            // passes the repeat test below, such sessions never suppress a rejection.
            if (session.mState != 10 && session.mState != 1 && session.mCallInfo != null) {
                handledSrcId = session.mCallInfo.mSrcIdAux;
            } else {
                handledSrcId = 0;
            }
            int peerUid = this.callContext.mSession.getPeerUid();
            int remoteSrcId = pstartcall.extInfo.callSeqId;
            int callerUid = pstartcall.srcUid;
            // All three conditions must hold: a nonzero handled id, the same source id as the
            // packet, and a caller equal to the session's peer.
            if (handledSrcId != 0 && handledSrcId == remoteSrcId && peerUid == callerUid) {
                Logger.error("sdk-call", "Ignore handleInValidStartCall for has handled the same pStartCall.");
                return;
            }
        }
        // Also reached with no repeat check at all when a call is active or no session exists.
        handleInvalidStartCall(pstartcall, 6912);
    }

    /**
     * Replies to an alerting that matches no live outgoing call. A throwaway CallSession built
     * from the alerting's uid, sid and source ids sends a stop call with the given end reason. Its
     * pending timer entries are then cleared, and it ends in state 1. callContext.mSession is left
     * untouched.
     */
    private void handleInvalidPAlerting(int targetUid, int mSid, int mDSrcId, int mSSrcId, int callEndReason) {
        Logger.info("sdk-call", "handleInvalidPAlerting endReason=" + callEndReason);
        CallInfo callInfo = new CallInfo(this.serviceContext.uid());
        callInfo.mTargetUid = targetUid;
        callInfo.mSid = mSid;
        callInfo.mSrcIdAux = mDSrcId;
        callInfo.mSSrcId = mSSrcId;
        CallSession session = new CallSession(this.callContext, callInfo, this.context, this.serviceContext, this.pushRegistry, this.channel);
        // Both calls run under the throwaway session's signaling lock. The value 512 is passed
        // through to sendStopCall unchanged.
        synchronized (session.mSignaling) {
            session.mSignaling.sendStopCall(callEndReason, 512);
            session.mMsgTimer.clearPendingElems();
        }
        // State 1 is set outside the lock, after the stop call has been handed to signaling.
        session.mState = 1;
        session.logState("onInvalidPAlerting ");
    }

    /**
     * Rejects an incoming start call without touching callContext.mSession. A temporary
     * CallSession carries the reject to the caller. The shared mCallConfig is written before
     * onInvalidStartCall and reset afterwards, so this order must be kept.
     */
    void handleInvalidStartCall(CallSessionInfo pstartcall, int callEndReason) {
        // The CallInfo is built for the local uid with the caller as its target, so the reject
        // sent by the throwaway session goes back to whoever sent the start call.
        CallInfo callInfo = new CallInfo(this.serviceContext.uid());
        callInfo.mTargetUid = pstartcall.srcUid;
        callInfo.mSid = pstartcall.sid;
        PeerInfo remoteInfo = pstartcall.extInfo;
        // The caller's sequence id becomes mSrcIdAux. It is reported in the missed-call and
        // incoming-call-stopped notifications below.
        callInfo.mSrcIdAux = remoteInfo.callSeqId;
        callInfo.mCallerExtras = remoteInfo.extrasInfoMap.get(PeerInfo.PROTO_VERSION_ONE);
        callInfo.mCallerExternInfo = remoteInfo.extrasInfoMap.get(PeerInfo.PROTO_VERSION_TWO);
        // This session is never stored in callContext, so any call already in progress is
        // unaffected by the rejection.
        CallSession session = new CallSession(this.callContext, callInfo, this.context, this.serviceContext, this.pushRegistry, this.channel);
        IpCallManager2.CallConfig callConfig = this.callContext.mCallConfig;
        // onInvalidStartCall runs against the shared config, so the end reason and DSrcId must be set
        // before it.
        callConfig.setPort(callEndReason);
        this.callContext.mCallConfig.setCodec(remoteInfo.callSeqId);
        new StringBuilder("handleInvalidStartCall endReason=").append(CallUtils.toUnsignedLong(callEndReason)).append(", DSsrcId=").append(CallUtils.toUnsignedLong(remoteInfo.callSeqId));
        session.onInvalidStartCall(callEndReason);
        IpCallManager2.CallConfig callConfig2 = this.callContext.mCallConfig;
        // After the reject, the shared config is set to 5632 and 0 rather than restored to its
        // earlier values. Whatever setPort and setCodec held before this method ran is therefore
        // lost.
        callConfig2.setPort(5632);
        this.callContext.mCallConfig.setCodec(0);
        // End reason 5888 skips the missed-call notice. Every other reason, such as 6144 from
        // StartCallHandler's busy and forbidden checks or 6912, reports a missed call first.
        if (callEndReason != 5888) {
            this.callContext.notifyMissedCall(pstartcall.srcUid, pstartcall.sid, callInfo.mSrcIdAux, remoteInfo.extraFlag, callInfo.mCallerExtras, callInfo.mCallerExternInfo);
        }
        // Every rejection ends with an incoming-call-stopped notice using the fixed reason 3584,
        // whatever end reason was sent to the caller.
        this.callContext.notifyIncomingCallStopped(callInfo.mSid, callInfo.mTargetUid, callInfo.mSrcIdAux, 3584);
    }

    /**
     * Accepts a start call. It copies the caller's fields into a new CallInfo, makes the new
     * session current, moves it to state 7 as an incoming call, and answers with an alerting
     * packet under 7112. StartCallConfirmHandler later requires state 7 and moves the session to
     * 8. StopCallHandler treats a stop that arrives in state 7 as a missed call.
     */
    private void handleValidStartCall(CallSessionInfo pstartcall) {
        CallInfo callInfo = new CallInfo(this.serviceContext.uid());
        callInfo.mTargetUid = pstartcall.srcUid;
        callInfo.mSid = pstartcall.sid;
        // The media server entry is kept only when its mSrcId equals the local uid. Otherwise
        // mMediaServerInfos stays as the CallInfo constructor left it.
        if (pstartcall.msInfo != null && pstartcall.msInfo.mSrcId == this.serviceContext.uid()) {
            callInfo.mMediaServerInfos.add(pstartcall.msInfo);
        }
        int callType = 0;
        // The extInfo width and height fields are stored as mRetryCount and mDecoderType. On the
        // calling side, StartCallResHandler copies the same pair from the answer's peerInfo.
        callInfo.mRetryCount = pstartcall.extInfo.width;
        callInfo.mDecoderType = pstartcall.extInfo.height;
        callInfo.mNetwork = pstartcall.extInfo.net;
        callInfo.mDecoderCfg = pstartcall.extInfo.decoderCfg;
        callInfo.mPlatform = pstartcall.extInfo.platform;
        callInfo.mSrcIdAux = pstartcall.extInfo.callSeqId;
        callInfo.mPeerMediaVersion = pstartcall.extInfo.uVersion;
        callInfo.mCallFlags = pstartcall.extInfo.extraFlag;
        callInfo.mCallerExtras = pstartcall.extInfo.extrasInfoMap.get(PeerInfo.PROTO_VERSION_ONE);
        callInfo.mCallerExternInfo = pstartcall.extInfo.extrasInfoMap.get(PeerInfo.PROTO_VERSION_TWO);
        callInfo.mMediaFeatureMask = pstartcall.extInfo.extraValue;
        // Set to 1 when the caller's app id equals the local app id, else 0.
        callInfo.mLocalFlags = pstartcall.extInfo.appId == this.serviceContext.appId() ? 1 : 0;
        // Only the bit with value 2 in status matters. Status 3 or 2 gives callType 2; status 1 or
        // 0 gives 0.
        if ((pstartcall.status & 2) != 0) {
            callType = 2;
        }
        callInfo.mCallType = callType;
        StringBuilder sb = new StringBuilder("handleValidPStartCall mDSrcId=");
        sb.append(CallUtils.toUnsignedLong(callInfo.mSrcIdAux));
        sb.append(", mFlag=");
        sb.append(pstartcall.status);
        StringBuilder sb2 = new StringBuilder("StartCallHandler mDecoderCfg:");
        sb2.append(callInfo.mDecoderCfg);
        sb2.append(" mDSrcId:");
        sb2.append(CallUtils.toUnsignedLong(callInfo.mSrcIdAux));
        sb2.append(" mNet:");
        sb2.append(callInfo.mNetwork);
        sb2.append(" mPlatform:");
        sb2.append(CallUtils.toUnsignedLong(callInfo.mPlatform));
        sb2.append(" mMediaFeatureMask:");
        sb2.append(CallUtils.toUnsignedLong(callInfo.mMediaFeatureMask));
        sb2.append("\tmCallType:");
        sb2.append(callInfo.mCallType);
        sb2.append(", mInitCallType:");
        sb2.append(callInfo.mCallFlags);
        CallSession session = new CallSession(this.callContext, callInfo, this.context, this.serviceContext, this.pushRegistry, this.channel);
        // The new session replaces mSession before its state is set. The previous session is not
        // moved to mLastSession here.
        this.callContext.mSession = session;
        // Any pending connect check is cancelled before the state changes. It is rescheduled at
        // the end only when the caller's platform is 1 or 2.
        session.cancelConnectCheck();
        synchronized (session.mSignaling) {
            // State and direction are set under the signaling lock together with the alerting
            // send. Other code holding the same lock sees them change together.
            session.mState = 7;
            session.mDirection = CallDirection.INCOMING;
            final CallSignaling signaling = session.mSignaling;
            // Refreshed before any mediaConfig.config value is copied into the alerting packet
            // below.
            signaling.mediaConfig.refreshNetConfig();
            new StringBuilder("SendPAlerting from:").append(CallUtils.toUnsignedLong(signaling.userInfo.uid()))
                    .append(" to:").append(CallUtils.toUnsignedLong(signaling.session.mCallInfo.mTargetUid))
                    .append(" sid:").append(CallUtils.toUnsignedLong(signaling.session.mCallInfo.mSid))
                    .append(" decoderCfg:").append(CallUtils.toUnsignedLong(signaling.mediaConfig.config.decoderCfg));
            // The local ssrc from the channel is kept as mSSrcId and sent as alerting.ssrcId.
            // StartCallConfirmHandler, StopCallHandler and the connection-check handlers later
            // compare the peer's dsrcId with it.
            int ssrcId = signaling.session.mChannel.getSsrcId();
            signaling.session.mCallInfo.mSSrcId = ssrcId;
            int callerUid = signaling.session.mCallInfo.mTargetUid;
            new StringBuilder("fetchCallerUserInfoIfNeed callerUid:").append(CallUtils.toUnsignedLong(callerUid));
            // Caller info is only looked up when the start call carried none.
            if (signaling.session.mCallInfo.mCallerExtras == null) {
                IpCallManager2 manager = signaling.session.mChannel;
                IpCallManager2.ResultCallback2 callback = new IpCallManager2.ResultCallback2() {
                    @Override
                    public void onResult(String info) {
                        // The result is stored as bytes in the platform default charset.
                        signaling.session.mCallInfo.mCallerExtras = info.getBytes();
                    }
                };
                // With no delegate the extras become "", which is non-null.
                // StartCallConfirmHandler calls onCallArrived only when mCallerExtras is
                // non-null.
                if (manager.mUiCallback == null) {
                    callback.onResult("");
                }
            }
            PAlerting alerting = new PAlerting();
            alerting.sid = signaling.session.mCallInfo.mSid;
            alerting.uid = signaling.userInfo.uid();
            // Media fields are filled in only when the caller sent a nonzero callSeqId. Otherwise
            // the alerting carries just the sid and the local uid, and the ssrc fields are left
            // unset here.
            if (signaling.session.mCallInfo.mSrcIdAux != 0) {
                alerting.ssrcId = signaling.session.mCallInfo.mSSrcId;
                alerting.dsrcId = signaling.session.mCallInfo.mSrcIdAux;
                alerting.decoderCfg = signaling.mediaConfig.config.decoderCfg;
                alerting.platform = signaling.mediaConfig.config.platform;
                alerting.mediaVersion = signaling.mediaConfig.config.uVersion;
                alerting.network = signaling.mediaConfig.config.net;
                IpCallManager2 manager = signaling.session.mChannel;
                // Without a UI callback the rtt field is 0.
                alerting.rtt = manager.mUiCallback != null ? manager.mUiCallback.getUiValue() : 0;
                alerting.mediaFeatureMask = signaling.mediaConfig.config.extraValue;
            }
            new StringBuilder("PAlerting  ssrc:").append(signaling.session.mCallInfo.mSSrcId).append(" dsrc:")
                    .append(signaling.session.mCallInfo.mSrcIdAux).append(" decoderCfg:").append(alerting.decoderCfg)
                    .append(" rtt:").append(alerting.rtt);
            byte localNetwork = signaling.mediaConfig.config.net;
            int remoteNetwork = signaling.session.mCallInfo.mNetwork;
            // The timer learns both the local and remote network types before the alerting is
            // queued for sending.
            signaling.session.mMsgTimer.refreshNetworkType(localNetwork, remoteNetwork);
            // The alerting is addressed to the caller, whose uid is held in mTargetUid.
            signaling.dispatchByPCSForwardToPeer(7112, alerting, signaling.session.mCallInfo.mTargetUid);
            // Events 21 and 22 are both reported against the local ssrc after the send.
            signaling.session.mChannel.reportCallEvent(ssrcId, 21);
            signaling.session.mChannel.reportCallEvent(ssrcId, 22);
        }
        // The elapsed time is cast to int, so the stored value wraps after about 24.8 days of
        // uptime (2^31 ms). Every handler here stores the activity time with the same cast.
        session.mLastActiveTime.set((int) SystemClock.elapsedRealtime());
        // The connect check is scheduled only for platform 1 or 2, the caller platform copied from
        // extInfo.
        if (session.mCallInfo.mPlatform == 1 || session.mCallInfo.mPlatform == 2) {
            session.scheduleConnectCheck();
        }
        session.logState("onStartCall ");
    }

    /**
     * Common path for both callbacks. checkDuplicate is keyed on the blob's own uri, the sequence
     * and the sender uid, and it silently drops a repeat before the handler registered under the
     * extra value can run.
     */
    private void onData(int uri, int seq, int srcUid, int packetUri, ByteBuffer buf, String hash) {
        new StringBuilder("onData userUri:").append(uri).append(" seq:").append(seq).append(" uid:").append(CallUtils.toUnsignedLong(srcUid));
        if (this.callRouter.checkDuplicate(packetUri, seq, srcUid)) {
            return;
        }
        // SparseArray.get returns null for a missing key, and that case ends in an error log.
        PacketHandler handler = this.handlers.get(uri);
        if (handler != null) {
            handler.handle(buf, hash, seq);
        } else {
            Logger.error("sdk-call", "onData userUri error");
        }
    }

    /**
     * Decides the fate of an incoming start call, checking in this order. A zero sid is dropped
     * with no reply. A busy system phone, or a UI that forbids incoming calls, rejects with 6144.
     * An active call rejects with a reason taken from the current session, after a crossing-call
     * check. Otherwise handleValidStartCall accepts the call. A decode failure only logs.
     */
    final class StartCallHandler implements PacketHandler {
        StartCallHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            int callEndReason;
            CallSessionInfo pstartcall = new CallSessionInfo();
            buf.order(ByteOrder.LITTLE_ENDIAN);
            try {
                pstartcall.unmarshall(buf);
                if (pstartcall.sid == 0) {
                    Logger.error("sdk-call", "startcall.mSid == 0");
                } else if (!CallUtils.isPhoneIdle(CallProtocolHandler.this.context)) {
                    Logger.error("sdk-call", "StartCallHandler SysPhoneCall busy");
                    CallProtocolHandler.this.handleInvalidStartCall(pstartcall, 6144);
                } else if (CallProtocolHandler.this.callContext.mUiCallback != null && CallProtocolHandler.this.callContext.mUiCallback.isIncomingCallForbidden()) {
                    Logger.error("sdk-call", "StartCallHandler isIncomingCallForbidded.");
                    CallProtocolHandler.this.handleInvalidStartCall(pstartcall, 6144);
                } else if (CallProtocolHandler.this.callContext.isCallActive()) {
                    if (CallProtocolHandler.this.callContext.mSession != null) {
                        // The end reason depends on the current session. State 6 gives 7168, an
                        // incoming session gives 6656, and a non-incoming session or no session at
                        // all gives 6912.
                        if (CallProtocolHandler.this.callContext.mSession.mState == 6) {
                            callEndReason = 7168;
                        } else if (CallProtocolHandler.this.callContext.mSession.mDirection == CallDirection.INCOMING) {
                            callEndReason = 6656;
                        } else {
                            callEndReason = 6912;
                        }
                    } else {
                        callEndReason = 6912;
                    }
                    // Only the 6912 case with a session can be a crossing call, where the current
                    // non-incoming session has the same peer as the user now calling.
                    if (callEndReason == 6912 && CallProtocolHandler.this.callContext.mSession != null) {
                        int localOut = CallProtocolHandler.this.callContext.mSession.getPeerUid();
                        int localIn = pstartcall.srcUid;
                        int localSsrcId = CallProtocolHandler.this.callContext.mSession.getSSrcId();
                        int remoteSsrcId = pstartcall.extInfo.callSeqId;
                        StringBuilder sb = new StringBuilder("StartCallHandler localOut(");
                        sb.append(CallUtils.toUnsignedLong(localOut));
                        sb.append(") localIn(");
                        sb.append(CallUtils.toUnsignedLong(localIn));
                        sb.append(") localSsrcId(");
                        sb.append(localSsrcId);
                        sb.append(") remoteSsrcId(");
                        sb.append(remoteSsrcId);
                        sb.append(")");
                        // Both users called each other: the side with the smaller ssrc id keeps its call.
                        if (localOut == localIn) {
                            // Example: local ssrc 100 against remote callSeqId 200 keeps the local
                            // call and sends no reply. Local 300 against remote 200 stops the
                            // local call with 6912 and removes this packet's sequence from the
                            // filter under 2340. Equal ids fall through to the rejection below.
                            if (localSsrcId < remoteSsrcId) {
                                return;
                            }
                            if (localSsrcId > remoteSsrcId) {
                                // The incoming start call is not accepted on this branch. Only the
                                // local call is stopped, and only the filter entry for this
                                // sequence is removed.
                                CallProtocolHandler.this.callContext.mSession.stopCall(6912, false);
                                CallProtocolHandler.this.callRouter.removeSeq(2340, seq, pstartcall.srcUid);
                                return;
                            }
                        }
                    }
                    // Reached for every active-call case that was not settled by the crossing-call
                    // comparison.
                    CallProtocolHandler.this.handleInvalidStartCall(pstartcall, callEndReason);
                } else {
                    CallProtocolHandler.this.handleValidStartCall(pstartcall);
                }
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "PStartCall unmarshal failed", e);
            }
        }
    }

    /**
     * Handles the callee's answer to a local outgoing start call. The answer is accepted only when
     * a session exists in state 4 or 5, the answer's callSeqId equals the local mSSrcId, and its
     * tarUid equals the session sid; in state 5 the sender must also be the session's peer. It
     * then clears each call user's paging resend entries, copies the answer's media fields, and
     * calls onStartCallRes with the sender uid, the isVideo flag and the callReason.
     */
    final class StartCallResHandler implements PacketHandler {
        StartCallResHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            CallWithPeerInfo startCallRes = new CallWithPeerInfo();
            try {
                startCallRes.unmarshall(buf);
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "PStartCallRes unmarshal failed", e);
                return;
            }
            new StringBuilder("StartCallResHandler mPeerInfo = ").append(startCallRes.peerInfo.toString());
            new StringBuilder("StartCallResHandler mSid:").append(CallUtils.toUnsignedLong(startCallRes.tarUid))
                    .append(", mDSrcId:").append(CallUtils.toUnsignedLong(startCallRes.peerInfo.callSeqId))
                    .append(", mNetworkType:").append(startCallRes.peerInfo.net);
            new StringBuilder("StartCallResHandler state=").append(CallProtocolHandler.this.callContext.getCallState())
                    .append(", mAccept=").append(startCallRes.isVideo).append(", dsrcId=").append(startCallRes.peerInfo.callSeqId)
                    .append(", sid=").append(CallUtils.toUnsignedLong(startCallRes.tarUid)).append(", mNetworkType=")
                    .append(startCallRes.peerInfo.net);
            CallSession session = CallProtocolHandler.this.callContext.mSession;
            if (session == null) {
                Logger.error("sdk-call", "StartCallResHandler session == null");
                return;
            }
            int state = session.mState;
            // Any other state drops the answer with an error log, including a call that has
            // already ended.
            if (state != 5 && state != 4) {
                Logger.error("sdk-call", "StartCallResHandler session state = " + session.mState);
                return;
            }
            // The callSeqId in peerInfo must echo the local ssrc. An answer carrying any other
            // ssrc is dropped before the sid is even checked.
            if (startCallRes.peerInfo.callSeqId != session.mCallInfo.mSSrcId) {
                Logger.error("sdk-call", "StartCallResHandler startcallRes.mDSrcId=" + startCallRes.peerInfo.callSeqId + " session.mUserInfo.mSSrcId=" + session.mCallInfo.mSSrcId);
                return;
            }
            if (session.mCallInfo.mSid != startCallRes.tarUid) {
                Logger.error("sdk-call", "StartCallResHandler sid not correct sid = " + CallUtils.toUnsignedLong(session.mCallInfo.mSid) + ", remote = " + CallUtils.toUnsignedLong(startCallRes.tarUid));
                return;
            }
            boolean keepResponderOnly;
            // Within this class, state 5 is set by AlertingHandler, which has already narrowed
            // mCallUsers to the alerting user, so the sender must be that peer. In state 4 the
            // list may still hold several users, and it is narrowed below.
            if (state == 5) {
                if (startCallRes.srcUid != session.getPeerUid()) {
                    Logger.error("sdk-call", "StartCallResHandler uid not correct inUid(" + CallUtils.toUnsignedLong(startCallRes.srcUid) + ") targetUid(" + CallUtils.toUnsignedLong(session.getPeerUid()) + ")");
                    return;
                }
                keepResponderOnly = false;
            } else {
                keepResponderOnly = true;
            }
            CallUidUser responder = null;
            // The loop does not stop at a match, so if two entries share the uid the last one
            // wins. Every user's resend entries are removed, not just the responder's.
            for (CallUidUser user : session.mCallInfo.mCallUsers) {
                if (user.uid == startCallRes.srcUid) {
                    responder = user;
                }
                // The lock is taken once per user rather than around the whole loop.
                synchronized (session.mSignaling) {
                    session.mSignaling.session.mMsgTimer.removeFromQAList(user.mPagingMsgResendResUri, user.mPagingMsgResendReqUri);
                }
            }
            // In state 4 the list keeps only the responder. It ends up empty if the sender was not
            // listed.
            if (keepResponderOnly) {
                session.mCallInfo.mCallUsers.clear();
                if (responder != null) {
                    session.mCallInfo.mCallUsers.add(responder);
                }
            }
            // Copied before onStartCallRes so it works with the responder's values.
            session.mCallInfo.mRetryCount = startCallRes.peerInfo.width;
            session.mCallInfo.mDecoderType = startCallRes.peerInfo.height;
            session.mCallInfo.mNetwork = startCallRes.peerInfo.net;
            session.mCallInfo.mCallStatus = startCallRes.peerInfo.callType;
            // onStartCallRes runs outside the signaling lock, after the media fields above have
            // been written.
            session.onStartCallRes(startCallRes.srcUid, startCallRes.isVideo, startCallRes.peerInfo.callReason);
        }
    }

    /**
     * Handles a refusal of a local outgoing start call, accepted only in state 4 with a matching
     * sid. The peer's callReason maps to a local end reason: 1 gives 25856, 3 gives 26368, 4 gives
     * 26624, 5 gives 5888, and any other value, such as 2, gives 26112. The session then drops its
     * resend entries, reports the failure to the channel, and ends in state 10.
     */
    final class StartCallRefusedHandler implements PacketHandler {
        StartCallRefusedHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            StringBuilder sb = new StringBuilder("StartCallRefusedHandler state=");
            sb.append(CallProtocolHandler.this.callContext.getCallState());
            CallWithPeerInfo refused = new CallWithPeerInfo();
            try {
                refused.unmarshall(buf);
                StringBuilder sb2 = new StringBuilder("StartCallRefusedHandler refused=");
                sb2.append(refused.toString());
                CallSession session = CallProtocolHandler.this.callContext.mSession;
                if (session == null) {
                    Logger.error("sdk-call", "StartCallRefusedHandler session == null");
                } else if (session.mState != 4) {
                    Logger.error("sdk-call", "StartCallResHandler session state = " + session.mState);
                } else if (session.mCallInfo.mSid != refused.tarUid) {
                    Logger.error("sdk-call", "StartCallRefusedHandler sid not correct sid = " + CallUtils.toUnsignedLong(session.mCallInfo.mSid) + ", remote = " + CallUtils.toUnsignedLong(refused.tarUid));
                } else {
                    int localEndReason = 26112;
                    if (refused.peerInfo.callReason == 1) {
                        localEndReason = 25856;
                    } else if (refused.peerInfo.callReason == 3) {
                        localEndReason = 26368;
                    } else if (refused.peerInfo.callReason == 4) {
                        localEndReason = 26624;
                    } else if (refused.peerInfo.callReason == 5) {
                        localEndReason = 5888;
                    }
                    int srcUid = refused.srcUid;
                    // Cancelled before the signaling lock is taken, as the other handlers do
                    // before changing signaling state.
                    session.cancelConnectCheck();
                    synchronized (session.mSignaling) {
                        CallSignaling signaling = session.mSignaling;
                        new StringBuilder("onPStartCallRefused srcUid:").append(CallUtils.toUnsignedLong(srcUid))
                                .append(" endReason:").append(localEndReason);
                        // Removes three pairs from the session's resend timer: the alerting entry,
                        // the 8904/8648 pair, and the 2/1 pair.
                        signaling.session.mMsgTimer.removeFromQAList(7112, 0);
                        signaling.session.mMsgTimer.removeFromQAList(8904, 8648);
                        signaling.session.mMsgTimer.removeFromQAList(2, 1);
                        // notifyCallFailed receives the mapped reason, the refusing uid and the
                        // local ssrc. State 10 is set afterwards inside the same lock.
                        session.mChannel.notifyCallFailed(localEndReason, srcUid, session.mCallInfo.mSSrcId);
                        session.mState = 10;
                    }
                    session.logState("onStartCallRefused ");
                }
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "PStartCallRefused unmarshal failed", e);
            }
        }
    }

    /**
     * Handles the ack of a local start call. Only a session in state 4 with a matching sid takes
     * it: the timer's ack-check count for 6088 is reset, and the filter entry for the ack's
     * sequence is removed under 2596. In any other state the ack is ignored without a log.
     */
    final class StartCallAckHandler implements PacketHandler {
        StartCallAckHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            StringBuilder sb = new StringBuilder("StartCallAckHandler state=");
            sb.append(CallProtocolHandler.this.callContext.getCallState());
            CallUidSidInfo startCallAck = new CallUidSidInfo();
            try {
                startCallAck.unmarshall(buf);
                StringBuilder sb2 = new StringBuilder("StartCallAckHandler ack=");
                sb2.append(startCallAck.toString());
                CallSession session = CallProtocolHandler.this.callContext.mSession;
                if (session == null) {
                    Logger.error("sdk-call", "StartCallAckHandler session == null");
                } else if (session.mState == 4) {
                    if (session.mCallInfo.mSid != startCallAck.sid) {
                        Logger.error("sdk-call", "StartCallAckHandler sid not correct sid = " + CallUtils.toUnsignedLong(session.mCallInfo.mSid) + ", remote = " + CallUtils.toUnsignedLong(startCallAck.sid));
                        return;
                    }
                    synchronized (session.mSignaling) {
                        session.mSignaling.session.mMsgTimer.resetAckCheckTimes(6088);
                    }
                    session.logState("onStartCallAck ");
                    // Runs after the state is logged and outside the signaling lock. The sender
                    // uid from the ack is part of the filter key.
                    CallProtocolHandler.this.callRouter.removeSeq(2596, seq, startCallAck.srcUid);
                }
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "PStartCallAck unmarshal failed", e);
            }
        }
    }

    /**
     * Callee side: handles the caller's confirm of the alerting sent by handleValidStartCall, and
     * requires getCallState() to be 7. A zero dsrcId is matched by sid, while a nonzero one must
     * equal the local mSSrcId, and then the sid is not checked. Example: local ssrc 55 went out as
     * alerting.ssrcId, AlertingHandler on the caller stored it and returned it as confirm.dsrcId
     * 55, which matches here. A match moves the session to state 8.
     */
    final class StartCallConfirmHandler implements PacketHandler {
        StartCallConfirmHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            UidTripleAckInfo startCallConfirm = new UidTripleAckInfo();
            buf.order(ByteOrder.LITTLE_ENDIAN);
            try {
                startCallConfirm.unmarshall(buf);
                if (startCallConfirm.sid == 0) {
                    Logger.error("sdk-call", "startCallConfirm.mSid == 0");
                } else if (CallProtocolHandler.this.callContext.getCallState() != 7) {
                    Logger.info("sdk-call", "StartCallFirmHandler session state error state = " + CallProtocolHandler.this.callContext.getCallState());
                } else {
                    CallSession session = CallProtocolHandler.this.callContext.mSession;
                    StringBuilder sb = new StringBuilder("startCallConfirm mSid:");
                    sb.append(CallUtils.toUnsignedLong(startCallConfirm.sid));
                    sb.append("mDSrcId:");
                    sb.append(CallUtils.toUnsignedLong(startCallConfirm.dsrcId));
                    // With no session, nothing happens and nothing is logged.
                    if (session != null) {
                        if (startCallConfirm.dsrcId == 0 && session.mCallInfo.mSid != startCallConfirm.sid) {
                            Logger.error("sdk-call", "StartCallFirmAckHandler confirm.mSid=" + CallUtils.toUnsignedLong(startCallConfirm.sid) + " session.getSid()=" + CallUtils.toUnsignedLong(session.mCallInfo.mSid));
                        } else if (startCallConfirm.dsrcId != 0 && session.mCallInfo.mSSrcId != startCallConfirm.dsrcId) {
                            Logger.error("sdk-call", "StartCallFirmAckHandler confirm.mDSrcId=" + startCallConfirm.dsrcId + " session.mUserInfo.mSSrcId=" + session.mCallInfo.mSSrcId);
                        } else {
                            StringBuilder sb2 = new StringBuilder("StartCallFirmHandler find session dsrcId=");
                            sb2.append(startCallConfirm.dsrcId);
                            sb2.append(", sid=");
                            sb2.append(CallUtils.toUnsignedLong(session.mCallInfo.mSid));
                            int uid = startCallConfirm.uid;
                            synchronized (session.mSignaling) {
                                // The activity time, state 8 and the signaling update are applied
                                // together under the signaling lock.
                                session.mLastActiveTime.set((int) SystemClock.elapsedRealtime());
                                session.mState = 8;
                                session.mSignaling.onPStartCallConfirm(uid);
                                // Without caller extras the session still moves to state 8, but
                                // onCallArrived is not called here.
                                if (session.mCallInfo.mCallerExtras != null) {
                                    session.mChannel.onCallArrived(session.mCallInfo.mTargetUid, session.mCallInfo);
                                }
                            }
                            session.logState("onStartCallConfirm ");
                        }
                    }
                }
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "PStartCallConfirm unmarshal failed", e);
            }
        }
    }

    /**
     * Caller side: handles the callee's ack of the confirm sent by AlertingHandler. Unlike the
     * confirm handler, it checks no call state, only the same sid-or-dsrcId match. A match removes
     * the pending 8904 resend entry and reports event 4. A zero sid logs an error; a missing
     * session returns silently.
     */
    final class StartCallConfirmAckHandler implements PacketHandler {
        StartCallConfirmAckHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            UidTripleAckInfo confirmAck = new UidTripleAckInfo();
            buf.order(ByteOrder.LITTLE_ENDIAN);
            try {
                confirmAck.unmarshall(buf);
                if (confirmAck.sid == 0) {
                    Logger.error("sdk-call", "PStartCallConfirmAck.mSid == 0");
                    return;
                }
                StringBuilder sb = new StringBuilder("startCallConfirmAck mSid:");
                sb.append(CallUtils.toUnsignedLong(confirmAck.sid));
                sb.append(" mDSrcId");
                sb.append(CallUtils.toUnsignedLong(confirmAck.dsrcId));
                CallSession session = CallProtocolHandler.this.callContext.mSession;
                if (session == null) {
                    return;
                }
                // A zero dsrcId falls back to matching the sid. Otherwise the dsrcId must equal
                // the local mSSrcId.
                if (confirmAck.dsrcId == 0 && session.mCallInfo.mSid != confirmAck.sid) {
                    Logger.error("sdk-call", "StartCallFirmAckHandler confirmAck.mSid=" + CallUtils.toUnsignedLong(confirmAck.sid) + " session.getSid()=" + CallUtils.toUnsignedLong(session.mCallInfo.mSid));
                } else if (confirmAck.dsrcId != 0 && session.mCallInfo.mSSrcId != confirmAck.dsrcId) {
                    Logger.error("sdk-call", "StartCallFirmAckHandler confirm.mDSrcId=" + confirmAck.dsrcId + " session.mUserInfo.mSSrcId=" + session.mCallInfo.mSSrcId);
                } else {
                    StringBuilder sb2 = new StringBuilder("StartCallFirmAckHandler find session dsrcId=");
                    sb2.append(confirmAck.dsrcId);
                    sb2.append(", sid=");
                    sb2.append(CallUtils.toUnsignedLong(session.mCallInfo.mSid));
                    int uid = confirmAck.uid;
                    synchronized (session.mSignaling) {
                        session.mLastActiveTime.set((int) SystemClock.elapsedRealtime());
                        CallSignaling signaling = session.mSignaling;
                        new StringBuilder("OnPStartCallConfirmAck from:").append(CallUtils.toUnsignedLong(uid))
                                .append(" sid:").append(CallUtils.toUnsignedLong(signaling.session.mCallInfo.mSid));
                        signaling.session.mMsgTimer.removeFromQAList(8904, 0);
                        signaling.session.mChannel.reportCallEvent(signaling.session.getSSrcId(), 4);
                    }
                    session.logState("onStartCallConfirmAck ");
                }
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "PStartCallConfirmAck unmarshal failed", e);
            }
        }
    }

    /**
     * Caller side: handles the callee's alerting. Outside state 4 it answers a live session with a
     * stop call. In state 4 it matches the packet, copies the callee's media fields into the
     * session, narrows mCallUsers to the alerting user, moves to state 5, sends a confirm under
     * 8648, and tells the channel the call is alerting.
     */
    final class AlertingHandler implements PacketHandler {
        AlertingHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            PAlerting alerting = new PAlerting();
            try {
                alerting.unmarshall(buf);
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "PAlerting unmarshal failed", e);
                return;
            }
            new StringBuilder("AlertingHandler SSrc:").append(CallUtils.toUnsignedLong(alerting.ssrcId)).append(" DSrcId:")
                    .append(CallUtils.toUnsignedLong(alerting.dsrcId)).append(" DecoderCfg:").append(alerting.decoderCfg)
                    .append(" Platform:").append(CallUtils.toUnsignedLong(alerting.platform)).append(" RemoteRtt:")
                    .append(alerting.rtt).append(" sid:").append(CallUtils.toUnsignedLong(alerting.sid));
            // A session that exists and is not in state 10 gets a stop reply: 11008 when the
            // alerting's dsrcId equals the local ssrc, or 6912 otherwise. With no session, or a
            // session in state 10, the packet is only logged.
            if (CallProtocolHandler.this.callContext.getCallState() != 4) {
                Logger.error("sdk-call", "AlertingHandler session state error state = " + CallProtocolHandler.this.callContext.getCallState());
                if (CallProtocolHandler.this.callContext.mSession != null && CallProtocolHandler.this.callContext.mSession.mState != 10) {
                    int endReason = alerting.dsrcId == CallProtocolHandler.this.callContext.mSession.getSSrcId() ? 11008 : 6912;
                    CallProtocolHandler.this.handleInvalidPAlerting(alerting.uid, alerting.sid, alerting.dsrcId, alerting.ssrcId, endReason);
                }
                return;
            }
            CallSession session = CallProtocolHandler.this.callContext.mSession;
            // When both ids are nonzero, the dsrcId must equal the local ssrc. When either is 0,
            // as with an alerting sent without media fields, the sid must match instead. Either
            // mismatch answers with a stop call using 6912.
            if (alerting.ssrcId != 0 && alerting.dsrcId != 0) {
                if (alerting.dsrcId != session.mCallInfo.mSSrcId) {
                    Logger.error("sdk-call", "AlertingHandler alerting.mDSrcId=" + alerting.dsrcId + " session.mUserInfo.mSSrcId=" + session.mCallInfo.mSSrcId);
                    CallProtocolHandler.this.handleInvalidPAlerting(alerting.uid, alerting.sid, alerting.dsrcId, alerting.ssrcId, 6912);
                    return;
                }
            } else if (session.mCallInfo.mSid != alerting.sid) {
                Logger.error("sdk-call", "AlertingHandler alerting.mSid=" + CallUtils.toUnsignedLong(alerting.sid) + " alerting.mSSrcId=" + alerting.ssrcId + " alerting.mDSrcId=" + alerting.dsrcId);
                CallProtocolHandler.this.handleInvalidPAlerting(alerting.uid, alerting.sid, alerting.dsrcId, alerting.ssrcId, 6912);
                return;
            }
            CallUidUser alertingUser = null;
            // Stops at the first user whose uid matches the alerting uid.
            for (CallUidUser user : session.mCallInfo.mCallUsers) {
                if (user.uid == alerting.uid) {
                    alertingUser = user;
                    break;
                }
            }
            // The callee's ssrc becomes mSrcIdAux and is sent back below as confirm.dsrcId.
            session.mCallInfo.mSrcIdAux = alerting.ssrcId;
            session.mCallInfo.mDecoderCfg = alerting.decoderCfg;
            session.mCallInfo.mPlatform = alerting.platform;
            session.mCallInfo.mTargetUid = alerting.uid;
            session.mCallInfo.mPeerMediaVersion = alerting.mediaVersion;
            session.mCallInfo.mNetwork = alerting.network;
            // The alerting's rtt value is stored as mPeerFlags.
            session.mCallInfo.mPeerFlags = alerting.rtt;
            // If no user had the alerting uid, the list ends up empty and mLocalFlags keeps its
            // old value.
            session.mCallInfo.mCallUsers.clear();
            if (alertingUser != null) {
                session.mCallInfo.mCallUsers.add(alertingUser);
                session.mCallInfo.mLocalFlags = alertingUser.uidType;
            }
            session.mCallInfo.mMediaFeatureMask = alerting.mediaFeatureMask;
            int uid = alerting.uid;
            new StringBuilder("onPAlertingNeedConfirm uid:").append(uid).append(", remote platform:").append(session.mCallInfo.mPlatform);
            // The connect check is cancelled first and rescheduled inside the lock only for
            // platform 1 or 2, the platform just copied from the alerting.
            session.cancelConnectCheck();
            synchronized (session.mSignaling) {
                session.mLastActiveTime.set((int) SystemClock.elapsedRealtime());
                if (session.mCallInfo.mPlatform == 1 || session.mCallInfo.mPlatform == 2) {
                    session.scheduleConnectCheck();
                }
                // State 5 is the state in which StartCallResHandler also requires the answer's
                // sender to be this peer.
                session.mState = 5;
                CallSignaling signaling = session.mSignaling;
                signaling.onPAlerting(uid);
                new StringBuilder("SendPStartCallConfirm from:").append(CallUtils.toUnsignedLong(signaling.userInfo.uid()))
                        .append(" sid:").append(CallUtils.toUnsignedLong(signaling.session.mCallInfo.mSid));
                UidTripleAckInfo confirm = new UidTripleAckInfo();
                confirm.sid = signaling.session.mCallInfo.mSid;
                confirm.uid = signaling.userInfo.uid();
                confirm.dsrcId = signaling.session.mCallInfo.mSrcIdAux;
                signaling.dispatchByPCSForwardToPeer(8648, confirm, signaling.session.mCallInfo.mTargetUid);
                int ssrcId = signaling.session.getSSrcId();
                signaling.session.mChannel.reportCallEvent(ssrcId, 3);
                // The channel is notified inside the lock, after the confirm has been handed to
                // signaling.
                session.mChannel.onCallAlerting(uid, session.mCallInfo);
            }
            session.logState("onPAlertingNeedConfirm ");
        }
    }

    /**
     * Handles an ack for a pending packet while the call state is 6. A zero dsrcId is matched by
     * sid, a nonzero one against the local ssrc. A match removes the 7368 resend entry paired with
     * the ack's resUri and reports event 26. Any other state only logs.
     */
    final class ContractAckHandler implements PacketHandler {
        ContractAckHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            PContractAck contractAck = new PContractAck();
            try {
                contractAck.unmarshall(buf);
                StringBuilder sb = new StringBuilder("ContractAckHandler ack.mSid:");
                sb.append(CallUtils.toUnsignedLong(contractAck.sid));
                sb.append(" ack.mDSrcId");
                sb.append(CallUtils.toUnsignedLong(contractAck.dsrcId));
                if (CallProtocolHandler.this.callContext.getCallState() != 6) {
                    Logger.error("sdk-call", "ContractAckHandler session state error state = " + CallProtocolHandler.this.callContext.getCallState());
                    return;
                }
                CallSession session = CallProtocolHandler.this.callContext.mSession;
                if (contractAck.dsrcId == 0) {
                    if (session.mCallInfo.mSid != contractAck.sid) {
                        Logger.error("sdk-call", "ContractAckHandler ack.mSid=" + CallUtils.toUnsignedLong(contractAck.sid) + " session.getSid()=" + CallUtils.toUnsignedLong(session.mCallInfo.mSid));
                        return;
                    }
                } else if (contractAck.dsrcId != session.mCallInfo.mSSrcId) {
                    Logger.error("sdk-call", "ContractAckHandler ack.mDSrcId=" + contractAck.dsrcId + " session.mUserInfo.mSSrcId=" + session.mCallInfo.mSSrcId);
                    return;
                }
                synchronized (session.mSignaling) {
                    CallSignaling signaling = session.mSignaling;
                    signaling.session.mMsgTimer.removeFromQAList(7368, contractAck.resUri);
                    signaling.session.mChannel.reportCallEvent(signaling.session.getSSrcId(), 26);
                }
                session.logState("onPContractAck ");
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "PContractAck unmarshal failed", e);
            }
        }
    }

    /**
     * Handles an info exchange from the peer for any session not in state 10 or 1. No sid or ssrc
     * is checked. The infos go to the channel with the sender uid and the local ssrc, and an ack
     * under 8392 is sent back to the sender.
     */
    final class ExChangeInfoHandler implements PacketHandler {
        ExChangeInfoHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            PExChangeInfo exchangeInfo = new PExChangeInfo();
            try {
                exchangeInfo.unmarshall(buf);
                StringBuilder sb = new StringBuilder("ExChangeInfoHandler state=");
                sb.append(CallProtocolHandler.this.callContext.getCallState());
                CallSession session = CallProtocolHandler.this.callContext.mSession;
                if (session == null || session.mState == 10 || session.mState == 1) {
                    Logger.error("sdk-call", "ExChangeInfoHandler not find session");
                    return;
                }
                int uid = exchangeInfo.fromUid;
                Map<Integer, String> infos = exchangeInfo.infos;
                session.mChannel.onCallExchange(uid, infos, session.mCallInfo.mSSrcId);
                synchronized (session.mSignaling) {
                    CallSignaling signaling = session.mSignaling;
                    HeartbeatReq ack = new HeartbeatReq();
                    ack.uid = signaling.session.mCallInfo.mUid;
                    // Casting currentTimeMillis to int keeps only the low 32 bits, so the
                    // timestamp is not a full epoch time.
                    ack.timestamp = (int) System.currentTimeMillis();
                    // The ack goes to the uid named in the packet, not to the session's stored
                    // peer.
                    signaling.dispatchByPCSForwardToPeer(8392, ack, uid);
                }
                session.logState("onExChangeInfo ");
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "PExChangeInfo unmarshal failed", e);
            }
        }
    }

    /**
     * Handles the ack of a local info exchange. For a session not in state 10 or 1, it removes the
     * pending 8392/8136 resend pair. Neither the sid nor the sender is checked.
     */
    final class ExChangeInfoAckHandler implements PacketHandler {
        ExChangeInfoAckHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            HeartbeatReq ack = new HeartbeatReq();
            try {
                ack.unmarshall(buf);
                StringBuilder sb = new StringBuilder("ExChangeInfoAckHandler state=");
                sb.append(CallProtocolHandler.this.callContext.getCallState());
                CallSession session = CallProtocolHandler.this.callContext.mSession;
                if (session == null || session.mState == 10 || session.mState == 1) {
                    Logger.error("sdk-call", "ExChangeInfoHandler not find session");
                    return;
                }
                int uid = ack.uid;
                synchronized (session.mSignaling) {
                    session.mSignaling.session.mMsgTimer.removeFromQAList(8392, 8136);
                }
                session.logState("onExChangeInfoAck ");
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "PExChangeInfoAck unmarshal failed", e);
            }
        }
    }

    /**
     * Handles the peer's stop call. If there is no session, or it is in state 1 or 10, the packet
     * is only logged. A match, by sid when dsrcId is 0 or by dsrcId against the local ssrc,
     * cancels the connect check, clears pending timer entries, acks under 9160 to the sender, and
     * ends the call; a session still in state 7 ends as a missed call.
     */
    final class StopCallHandler implements PacketHandler {
        StopCallHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            MediaSessionInfo stopCall = new MediaSessionInfo();
            try {
                stopCall.unmarshall(buf);
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "PStopCall unmarshal failed", e);
                return;
            }
            new StringBuilder("StopCallHandler state=").append(CallProtocolHandler.this.callContext.getCallState())
                    .append(", reason=").append(stopCall.reason).append(", dsrcId=")
                    .append(CallUtils.toUnsignedLong(stopCall.dsrcId)).append(", sid=")
                    .append(CallUtils.toUnsignedLong(stopCall.sid));
            CallSession session = CallProtocolHandler.this.callContext.mSession;
            if (session != null && session.mState != 1 && session.mState != 10) {
                if (stopCall.dsrcId == 0 && session.mCallInfo.mSid != stopCall.sid) {
                    Logger.error("sdk-call", "StopCallHandler stopcall.mSid=" + CallUtils.toUnsignedLong(stopCall.sid) + " session.getSid()=" + CallUtils.toUnsignedLong(session.mCallInfo.mSid));
                    return;
                }
                if (stopCall.dsrcId != 0 && stopCall.dsrcId != session.mCallInfo.mSSrcId) {
                    Logger.error("sdk-call", "StopCallHandler stopcall.mDSrcId=" + stopCall.dsrcId + " session.mUserInfo.mSSrcId=" + session.mCallInfo.mSSrcId);
                    return;
                }
                int remoteUid = stopCall.uid;
                short reason = stopCall.reason;
                new StringBuilder("onStopCall remoteUid:").append(remoteUid);
                session.cancelConnectCheck();
                session.mMsgTimer.clearPendingElems();
                // The reported events depend on direction: outgoing reports 8 and then 9, and any
                // other direction reports 28 and then 29.
                int stopEvent = session.mDirection == CallDirection.OUTGOING ? 8 : 28;
                session.mChannel.reportCallEvent(session.getSSrcId(), stopEvent);
                CallSignaling signaling = session.mSignaling;
                int sid = session.mCallInfo.mSid;
                int localUid = session.mCallInfo.mUid;
                new StringBuilder("SendStopCallAck sid=").append(CallUtils.toUnsignedLong(sid)).append(" to=")
                        .append(CallUtils.toUnsignedLong(remoteUid));
                UidTripleReqInfo stopAck = new UidTripleReqInfo();
                stopAck.sid = sid;
                stopAck.uid = localUid;
                // The ack carries the peer's ssrc, held in mSrcIdAux, as its dsrcId.
                stopAck.dsrcId = signaling.session.mCallInfo.mSrcIdAux;
                signaling.dispatchByPCSForwardToPeer(9160, stopAck, remoteUid);
                int ackEvent = signaling.session.mDirection == CallDirection.OUTGOING ? 9 : 29;
                signaling.session.mChannel.reportCallEvent(signaling.session.getSSrcId(), ackEvent);
                // State 7 means handleValidStartCall accepted the start call but no confirm has
                // moved it to 8. In that case a missed call is reported, the state becomes 1, and
                // the peer's stop reason goes to notifyIncomingCallStopped.
                if (session.mState == 7) {
                    session.mChannel.notifyMissedCall(session.mCallInfo.mTargetUid, session.mCallInfo.mSid, session.mCallInfo.mSrcIdAux, session.mCallInfo.mCallFlags, session.mCallInfo.mCallerExtras, session.mCallInfo.mCallerExternInfo);
                    session.mState = 1;
                    session.mChannel.notifyIncomingCallStopped(session.mCallInfo.mSid, session.mCallInfo.mTargetUid, session.mCallInfo.mSrcIdAux, reason);
                } else {
                    // Every other live state ends through notifyCallEnded with the peer's reason.
                    session.notifyCallEnded(reason, true);
                }
                session.logState("onStopCall ");
                return;
            }
            Logger.error("sdk-call", "StopCallHandler session not alive state = " + CallProtocolHandler.this.callContext.getCallState());
        }
    }

    /**
     * Matched against mLastSession by sid only. The ack arrives after the session has already
     * stopped being current.
     */
    final class StopCallAckHandler implements PacketHandler {
        StopCallAckHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            UidTripleReqInfo stopAck = new UidTripleReqInfo();
            try {
                stopAck.unmarshall(buf);
                CallSession session = CallProtocolHandler.this.callContext.mLastSession;
                // prevSid is 0 when there is no last session. The null check below keeps that case
                // from matching an ack whose sid is 0.
                int prevSid = session == null ? 0 : session.mCallInfo.mSid;
                StringBuilder sb = new StringBuilder("StopCallAckHandler mSid:");
                sb.append(CallUtils.toUnsignedLong(stopAck.sid));
                sb.append(" mDSrcId:");
                sb.append(CallUtils.toUnsignedLong(stopAck.dsrcId));
                sb.append(" prev mSid:");
                sb.append(CallUtils.toUnsignedLong(prevSid));
                if (session != null && prevSid == stopAck.sid) {
                    // Outgoing calls report event 10 with mUid and mSSrcId. Other directions
                    // report event 30 with mTargetUid and mSrcIdAux, formatted as an unsigned pair
                    // string.
                    int reasonNotify = session.mDirection == CallDirection.OUTGOING ? 10 : 30;
                    ICallListener cb = session.mChannel.mCallListener;
                    if (cb != null) {
                        // A RemoteException from the listener is logged, and the pending timer
                        // entries are still cleared afterwards.
                        try {
                            int peerUid = session.mDirection == CallDirection.OUTGOING ? session.mCallInfo.mUid : session.mCallInfo.mTargetUid;
                            int peerDsrcid = session.mDirection == CallDirection.OUTGOING ? session.mCallInfo.mSSrcId : session.mCallInfo.mSrcIdAux;
                            String unsignedPairString = CallUtils.toUnsignedPairString(peerUid, peerDsrcid);
                            cb.onCallEvent(session.mCallInfo.mSSrcId, unsignedPairString, reasonNotify, System.currentTimeMillis());
                        } catch (RemoteException e) {
                            Logger.warn("sdk-call", "stop call ack callback throws exception");
                        }
                    }
                    // Cleared whenever the sid matches, whether or not a listener is set.
                    session.mMsgTimer.clearPendingElems();
                }
            } catch (InvalidProtocolData e2) {
                Logger.warn("sdk-call", "PStopCallAck unmarshal failed", e2);
            }
        }
    }

    /**
     * Handles the peer's connection check for a session not in state 10, 1 or 6. Unlike most
     * handlers it never falls back to the sid: the dsrcId must equal the local ssrc. A match
     * refreshes mLastActiveTime and answers through sendCheckConnectionAck.
     */
    final class CheckConnectionHandler implements PacketHandler {
        CheckConnectionHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            PCheckConnection checkpacket = new PCheckConnection();
            try {
                checkpacket.unmarshall(buf);
                StringBuilder sb = new StringBuilder("CheckConnectionHandler state=");
                sb.append(CallProtocolHandler.this.callContext.getCallState());
                sb.append(", dsrcid=");
                sb.append(checkpacket.dsrcId);
                sb.append(", sid=");
                sb.append(CallUtils.toUnsignedLong(checkpacket.sid));
                CallSession session = CallProtocolHandler.this.callContext.mSession;
                if (session != null && session.mState != 10 && session.mState != 1 && session.mState != 6) {
                    if (checkpacket.dsrcId != session.mCallInfo.mSSrcId) {
                        Logger.error("sdk-call", "CheckConnectionHandler ssrcId not correct info.mDSrcId=" + checkpacket.dsrcId + " local mSSrcId=" + session.mCallInfo.mSSrcId);
                        return;
                    }
                    session.mLastActiveTime.set((int) SystemClock.elapsedRealtime());
                    session.sendCheckConnectionAck();
                    session.logState("onCheckConnection ");
                    return;
                }
                Logger.error("sdk-call", "CheckConnectionHandler not find session");
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "unmarshal PCheckConnection failed", e);
            }
        }
    }

    /**
     * Handles the answer to a local connection check under the same state and ssrc rules as
     * CheckConnectionHandler. It only refreshes mLastActiveTime and sends nothing back.
     */
    final class CheckConnectionAckHandler implements PacketHandler {
        CheckConnectionAckHandler() {
        }

        @Override // sg.bigo.sdk.call.ip.CallProtocolHandler.PacketHandler
        public final void handle(ByteBuffer buf, String hash, int seq) {
            PCheckConnectionAck checkpacket = new PCheckConnectionAck();
            try {
                checkpacket.unmarshall(buf);
                StringBuilder sb = new StringBuilder("CheckConnectionAckHandler state=");
                sb.append(CallProtocolHandler.this.callContext.getCallState());
                sb.append(", dsrcid=");
                sb.append(checkpacket.dsrcId);
                sb.append(", sid=");
                sb.append(CallUtils.toUnsignedLong(checkpacket.sid));
                CallSession session = CallProtocolHandler.this.callContext.mSession;
                if (session != null && session.mState != 10 && session.mState != 1 && session.mState != 6) {
                    if (checkpacket.dsrcId != session.mCallInfo.mSSrcId) {
                        Logger.error("sdk-call", "CheckConnectionAckHandler ssrcId not correct info.mDSrcId=" + checkpacket.dsrcId + " local mSSrcId=" + session.mCallInfo.mSSrcId);
                    } else {
                        session.mLastActiveTime.set((int) SystemClock.elapsedRealtime());
                        session.logState("onCheckConnectionAck ");
                    }
                } else {
                    Logger.error("sdk-call", "ExChangeInfoHandler not find session");
                }
            } catch (InvalidProtocolData e) {
                Logger.warn("sdk-call", "unmarshal PCheckConnectionAck failed", e);
            }
        }
    }
}
