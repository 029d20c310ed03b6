/*
 * Runs the signaling for one IP call session: it asks the call channel for a media channel, pages
 * the callee users, and exchanges start-call, alerting, confirm, stop and check messages with the
 * peer. Each channel request goes out through CallChannel with a callback. The callback first
 * checks with isSessionAlive that its session is still the current one, then updates
 * session.mCallInfo and starts the AV server. Peer messages are marshalled in
 * dispatchByPCSForwardToPeer, sent through the ServiceClient, and registered with
 * session.mMsgTimer so they can be resent until an incoming handler removes them. Several senders
 * change the shared mediaConfig.config just before a dispatch and restore it afterwards, so
 * marshalling must happen between those two steps.
 */
package sg.bigo.sdk.call.ip;

import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sg.bigo.log.Logger;
import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.channel.CallChannel;
import sg.bigo.sdk.call.channel.ChannelCallback;
import sg.bigo.sdk.call.data.CallDirection;
import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.data.CallType;
import sg.bigo.sdk.call.data.CallUidUser;
import sg.bigo.sdk.call.data.MssdkCallConfigsInfo;
import sg.bigo.sdk.call.proto.CallSessionInfo;
import sg.bigo.sdk.call.proto.CallWithPeerInfo;
import sg.bigo.sdk.call.proto.MediaSessionInfo;
import sg.bigo.sdk.call.proto.PAlerting;
import sg.bigo.sdk.call.proto.PCheckConnection;
import sg.bigo.sdk.call.proto.PCheckConnectionAck;
import sg.bigo.sdk.call.proto.PContractAck;
import sg.bigo.sdk.call.proto.PExChangeInfo;
import sg.bigo.sdk.call.proto.PYYMediaServerInfo;
import sg.bigo.sdk.call.proto.PeerInfo;
import sg.bigo.sdk.call.proto.UidTripleAckInfo;
import sg.bigo.sdk.call.proto.UidTripleInfo;
import sg.bigo.sdk.call.proto.UidTripleReqInfo;
import sg.bigo.sdk.call.proto.HeartbeatReq;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.messages.BlobRequest;
import sg.bigo.svcapi.proto.messages.ProtoHeader;
import sg.bigo.svcapi.util.DaemonHandlers;

/**
 * One instance is bound to a single CallSession; its callbacks compare that session with the
 * channel's current one before acting.
 */
final class CallSignaling {
    private static final String TAG = "sdk-call";
    /**
     * The session this signaling belongs to; every handler reads and writes its mCallInfo, mState
     * and mMsgTimer.
     */
    final CallSession session;
    final UserAccount userInfo;
    /**
     * Supplies sequence ids for requests and headers, reports connection state, and sends the peer
     * messages built here.
     */
    final ServiceClient sequencer;
    final CallChannel channel;
    /**
     * Shared media config whose codec and port are set before a dispatch and reset after it, so
     * the marshalled payload carries the temporary values.
     */
    final IpCallManager2.CallConfig mediaConfig;

    public CallSignaling(CallSession callSession, UserAccount user, ServiceClient seq, CallChannel ch,
            IpCallManager2.CallConfig media) {
        session = callSession;
        userInfo = user;
        sequencer = seq;
        channel = ch;
        mediaConfig = media;
    }

    /**
     * Returns false when this signaling's session has been replaced on the channel, or when its
     * state is 10 or 1; response callbacks use this to drop late answers.
     */
    private boolean isSessionAlive() {
        CallSession curSession = session.mChannel.mSession;
        if (session != curSession) {
            Logger.error(TAG, "isSessionAlive false for mCallSession != session");
            return false;
        }
        final int state = session.mState;
        if (state == 10 || state == 1) {
            Logger.error(TAG, "isSessionAlive false for state = " + state);
            return false;
        }
        return true;
    }

    /**
     * Requests a new channel for an outgoing call; the sequence id taken here is stored as
     * mLocalPlatform only if the response succeeds.
     */
    public final void sendRequestChannel(final CallInfo callInfo) {
        final int seq = sequencer.nextSeqId();
        int mode;
        // Mode 2 is sent for a video session and 1 otherwise, independent of the CallType chosen
        // from mCallType below.
        if (session.isVideoCall) {
            mode = 2;
        } else {
            mode = 1;
        }
        CallType type;
        if (session.mCallInfo.mCallType == 0) {
            type = CallType.AUDIO_ONLY;
        } else {
            type = CallType.AUDIO_VIDEO;
        }
        CallParams params = new CallParams();
        params.mCallerUid = userInfo.uid();
        params.mCalleeUid = callInfo.mTargetUid;
        params.mCallerAccount = callInfo.mFromAccount;
        params.mCalleeAccount = callInfo.mToAccount;
        params.mCallUidUser.addAll(callInfo.mCallUsers);
        channel.sendCallWithParams(seq, mode, type, params, new ChannelCallback() {
            @Override
            public final void onResult(CallResponse res) {
                boolean resBackupProxy = false;
                // A late response for a dead session is not applied. If its first call mode is 2,
                // the first media-server entry whose source is not the local uid is reported as
                // invalid to the channel.
                if (!isSessionAlive()) {
                    Logger.error(TAG, "ignore sendRequestChannel res.");
                    // An empty callModeQuence skips this check, so no report is made.
                    if (res.callModeQuence.size() > 0 && res.callModeQuence.get(0) == 2) {
                        resBackupProxy = true;
                    }
                    if (resBackupProxy) {
                        int remoteUid = 0;
                        if (res.msInfos != null) {
                            for (int n = 0; n < res.msInfos.size(); ++n) {
                                if (res.msInfos.get(n).mSrcId != userInfo.uid()) {
                                    remoteUid = res.msInfos.get(n).mSrcId;
                                    break;
                                }
                            }
                        }
                        if (remoteUid != 0) {
                            Logger.error(TAG,
                                    "recv invaild requestchannel res remoteUid(" + CallUtils.toUnsignedLong(remoteUid) + ")");
                            session.mChannel.reportInvalidRes(res.sid, remoteUid);
                        }
                    }
                    return;
                }
                int reqRes = res.resCode;
                int sid = res.sid;
                ArrayList<PYYMediaServerInfo> msInfos = res.msInfos;
                // Result code 405 ends the call with reason 1536 without looking at the media
                // servers.
                if (reqRes == 405) {
                    session.notifyCallEnded(1536, false);
                } else if (onRequestChannelRes(sid, msInfos)) {
                    session.mState = 4;
                    session.mLocalPlatform = seq;
                } else {
                    int discReason;
                    // The end reason depends first on the link: a disconnected service client
                    // gives 512 whatever the result code; a connected one gives 28416 for code 13
                    // and 2048 otherwise.
                    if (!sequencer.isConnected()) {
                        discReason = 512;
                    } else if (reqRes == 13) {
                        discReason = 28416;
                    } else {
                        discReason = 2048;
                    }
                    session.notifyCallEnded(discReason, false);
                }
            }
        });
    }

    /**
     * Applies a channel response. It returns true only when sid is non-zero, the list is non-empty
     * and one entry's mSrcId equals the local uid; in that case the AV server is started and
     * paging begins.
     */
    public final boolean onRequestChannelRes(int sid, List<PYYMediaServerInfo> msInfos) {
        boolean ret = false;
        int size;
        if (msInfos == null) {
            size = 0;
        } else {
            size = msInfos.size();
        }
        new StringBuilder("OnRequestChannelRes sid:").append(CallUtils.toUnsignedLong(sid)).append(" mMsInfos.len=")
                .append(size);
        PYYMediaServerInfo ownMsInfo = null;
        int remoteUid = 0;
        // A zero sid or an empty list leaves mCallInfo untouched and returns false.
        if (!(sid == 0 || size == 0)) {
            session.mAnswerTime = SystemClock.elapsedRealtime();
            session.mCallInfo.mSid = sid;
            session.mCallInfo.mMediaServerInfos.clear();
            int uId = userInfo.uid();
            // All entries are stored. The one matching the local uid becomes ownMsInfo; remoteUid
            // ends as the last non-local source seen, so with entries [self, 7, 9] it is 9.
            for (int n = 0; n < size; ++n) {
                Object obj = msInfos.get(n);
                if (obj instanceof PYYMediaServerInfo) {
                    PYYMediaServerInfo info = (PYYMediaServerInfo) obj;
                    session.mCallInfo.mMediaServerInfos.add(info);
                    if (info.mSrcId == uId) {
                        Logger.info(TAG, "onRequestChannelRes ownUid.");
                        ownMsInfo = info;
                    } else {
                        remoteUid = info.mSrcId;
                        Logger.info(TAG, "onRequestChannelRes remoteUid(" + CallUtils.toUnsignedLong(remoteUid) + ")");
                    }
                }
            }
            // For video calls the call user list is replaced by a single type-0 user for the
            // remote uid, and mTargetUid is set to that uid.
            if (session.isVideoCall && remoteUid != 0) {
                CallUidUser user = new CallUidUser();
                user.uid = remoteUid;
                user.uidType = 0;
                user.mPagingAccount = session.mCallInfo.mToAccount;
                session.mCallInfo.mCallUsers.clear();
                session.mCallInfo.mCallUsers.add(user);
                session.mCallInfo.mTargetUid = remoteUid;
            }
            // The sid and server list are already stored even when no own entry exists; only the
            // start of media and paging is skipped.
            if (ownMsInfo == null) {
                Logger.error(TAG, "onRequestChannelRes msinfo == null");
            } else {
                session.startAvServer();
                startPagingCalls();
                ret = true;
            }
        } else {
            Logger.error(TAG, "handleRequestChannelRes sid == 0 or objsSize size == 0");
        }
        return ret;
    }

    /**
     * Checks media-server info that is already available. It returns true, meaning a channel must
     * still be requested, when sid is 0, the list is null, or no entry belongs to the local uid.
     * Otherwise it starts media and paging and returns false. Unlike onRequestChannelRes, it does
     * not write sid or the list into mCallInfo.
     */
    public final boolean isNeedRequestChannel(int sid, List<PYYMediaServerInfo> msInfos) {
        if (sid == 0 || msInfos == null) {
            Logger.error(TAG, "isNeedRequestChannel sid == " + sid + " msInfos=" + msInfos);
            return true;
        }
        int uId = userInfo.uid();
        PYYMediaServerInfo ownMsInfo = null;
        for (int i = 0; i < msInfos.size(); ++i) {
            if (msInfos.get(i).mSrcId == uId) {
                ownMsInfo = msInfos.get(i);
                Logger.info(TAG, "isNeedRequestChannel ownUid.");
            } else {
                Logger.info(TAG,
                        "isNeedRequestChannel remoteUid(" + CallUtils.toUnsignedLong(msInfos.get(i).mSrcId) + ")");
            }
        }
        if (ownMsInfo == null) {
            Logger.error(TAG, "isNeedRequestChannel msinfo == null");
            return true;
        }
        session.startAvServer();
        startPagingCalls();
        return false;
    }

    /**
     * True only for a mix of user types: at least one user with uidType 0 and at least one
     * without. Types [0, 1] give true; [0, 0] or [1, 1] give false.
     */
    private boolean hasPagingUser() {
        boolean hasPaging = false;
        final int callUserCount = session.mCallInfo.mCallUsers.size();
        int pagingtype0Count = 0;
        for (CallUidUser cu : session.mCallInfo.mCallUsers) {
            if (cu.uidType == 0) {
                ++pagingtype0Count;
            }
        }
        if (!(pagingtype0Count == 0 || callUserCount == pagingtype0Count)) {
            hasPaging = true;
        }
        return hasPaging;
    }

    /**
     * Sends a start-call to uid on the given URI after delayNetXX milliseconds on the daemon
     * handler.
     */
    private void doStartPagingCall(final int ssrcId, final int uid, final int uri, int delayNetXX) {
        new StringBuilder("doStartPagingCall uid(").append(CallUtils.toUnsignedLong(uid)).append(") uri(").append(uri)
                .append(") delayMs(").append(delayNetXX).append(")");
        DaemonHandlers.getDaemonHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                CallSession curSession = session.mChannel.mSession;
                // Reads the session again at run time. It sends only if that session is in state 4
                // with the same ssrc id, so paging queued for an ended or replaced call is
                // dropped.
                if (curSession != null && curSession.mState == 4 && curSession.getSSrcId() == ssrcId) {
                    sendPStartCall(uid, uri);
                }
            }
        }, delayNetXX);
    }

    /**
     * Pages every call user, using the same mixed-type test as hasPagingUser. Without a mix, all
     * users take the first list; with one, type-0 users are paged after the others.
     */
    private void startPagingCalls() {
        boolean hasPaging = false;
        final int callUserCount = session.mCallInfo.mCallUsers.size();
        int pagingtype0Count = 0;
        for (CallUidUser cu : session.mCallInfo.mCallUsers) {
            if (cu.uidType == 0) {
                ++pagingtype0Count;
            }
        }
        if (!(pagingtype0Count == 0 || callUserCount == pagingtype0Count)) {
            hasPaging = true;
        }
        int ssrcId = session.mCallInfo.mSSrcId;
        List<Integer> udpCallUidList = new ArrayList<>();
        List<Integer> pagingCallUidList = new ArrayList<>();
        for (CallUidUser cu : session.mCallInfo.mCallUsers) {
            if (cu.uidType != 0 || !hasPaging) {
                udpCallUidList.add(cu.uid);
            } else {
                pagingCallUidList.add(cu.uid);
            }
        }
        // The first user is called at once; the others follow with delays on the odd paging URIs.
        int callingCount = 0;
        int networkXX = 0;
        // Example with udp users [A, B, C] and paging user [D]: A gets URI 6088 at once, B gets
        // ODD_SEQUENCE[0] after 3000 ms, C gets ODD_SEQUENCE[1] after 4000 ms, and D gets
        // ODD_SEQUENCE[2] after 5000 ms.
        for (Integer uid : udpCallUidList) {
            if (callingCount == 0) {
                sendPStartCall(uid, 6088);
            } else if (callingCount > QaRetryManager.ODD_SEQUENCE.length) {
                return;
            } else {
                doStartPagingCall(ssrcId, uid, QaRetryManager.ODD_SEQUENCE[callingCount - 1], networkXX * 1000 + 3000);
                ++networkXX;
            }
            ++callingCount;
        }
        networkXX = 0;
        // Paging users continue the same callingCount, so their URIs follow those already taken;
        // their delays restart at 5000 ms and grow by 1000 ms per user.
        if (pagingCallUidList.size() > 0 && callingCount <= QaRetryManager.ODD_SEQUENCE.length) {
            for (Integer uid : pagingCallUidList) {
                if (callingCount > QaRetryManager.ODD_SEQUENCE.length) {
                    return;
                }
                doStartPagingCall(ssrcId, uid, QaRetryManager.ODD_SEQUENCE[callingCount - 1], networkXX * 1000 + 5000);
                ++callingCount;
                ++networkXX;
            }
        }
        // Event 1 is reported only when every user found a URI.
        session.mChannel.reportCallEvent(ssrcId, 1);
    }

    /**
     * Joins the existing channel identified by callInfo.mSid. Start time and mLocalPlatform are
     * recorded before the request is sent.
     */
    private void sendJoinChannel(final CallInfo callInfo) {
        final int seq = sequencer.nextSeqId();
        CallType type;
        if (session.mCallInfo.mCallType == 0) {
            type = CallType.AUDIO_ONLY;
        } else {
            type = CallType.AUDIO_VIDEO;
        }
        session.mStartTime = SystemClock.elapsedRealtime();
        session.mLocalPlatform = seq;
        channel.sendCallWithType(seq, callInfo.mSid, type, new ChannelCallback() {
            @Override
            public final void onResult(CallResponse res) {
                boolean status = false;
                if (!isSessionAlive()) {
                    Logger.error(TAG, "ignore sendJoinChannel res.");
                    return;
                }
                int reqRes = res.resCode;
                int sid = res.sid;
                // Answer time is recorded for every result code except 13, but the result code
                // does not decide success; handleJoinChannelRes does.
                if (reqRes != 13) {
                    session.mAnswerTime = SystemClock.elapsedRealtime();
                }
                List<PYYMediaServerInfo> msInfos = res.msInfos;
                status = handleJoinChannelRes(sid, msInfos);
                // On failure the peer is told to stop with reason 7424 and quality 512, then the
                // local call ends with reason 2304.
                if (!status) {
                    sendStopCallTo(7424, 512, callInfo.mTargetUid);
                    session.notifyCallEnded(2304, false);
                }
            }
        });
    }

    /**
     * Accepts a join response only if sid is non-zero and its first media-server entry has a
     * non-empty cookie and a non-null media proxy list; later entries are ignored.
     */
    private boolean handleJoinChannelRes(int sid, List<PYYMediaServerInfo> msInfos) {
        boolean joined = false;
        int size;
        if (msInfos == null) {
            size = 0;
        } else {
            size = msInfos.size();
        }
        new StringBuilder("handleOnJoinChannelRes sid:").append(CallUtils.toUnsignedLong(sid)).append(" mMsInfos.len=")
                .append(size);
        if (sid == 0 || size == 0) {
            Logger.error(TAG, "handleOnJoinChannelRes res sid == 0 or objsSize size == 0");
        } else {
            Object msInfosObj = msInfos.get(0);
            PYYMediaServerInfo msInfo = null;
            if (msInfosObj instanceof PYYMediaServerInfo) {
                msInfo = (PYYMediaServerInfo) msInfosObj;
            }
            if (sid == 0 || msInfo == null || msInfo.mCookie == null || msInfo.mCookie.length == 0
                    || msInfo.mMediaProxyInfo == null || msInfo.mMediaProxyInfo.size() < 0) {
                Logger.info(TAG, "handleOnJoinChannelRes mSid == 0 or mMediaProxyInfo empty");
            } else {
                session.mCallInfo.mSid = sid;
                // The stored server list is replaced by that single entry before the AV server
                // starts.
                session.mCallInfo.mMediaServerInfos.clear();
                session.mCallInfo.mMediaServerInfos.add(msInfo);
                new StringBuilder("handleOnJoinChannelRes msInfos:")
                        .append(session.mCallInfo.mMediaServerInfos.toString());
                session.startAvServer();
                joined = true;
            }
        }
        return joined;
    }

    /**
     * Records on the first call user with this uid which URIs the paging message uses. 6088 maps
     * to request 6088 and response 7112.
     */
    private void setPagingResendUris(int uid, int pagingUri) {
        for (CallUidUser cu : session.mCallInfo.mCallUsers) {
            if (cu.uid == uid) {
                if (pagingUri == 6088) {
                    cu.mPagingMsgResendReqUri = 6088;
                    cu.mPagingMsgResendResUri = 7112;
                } else {
                    int networkSize = QaRetryManager.ODD_SEQUENCE.length;
                    // A URI between ODD_SEQUENCE[0] and the last ODD_SEQUENCE value uses itself as
                    // the request and the next number as the response; for ODD_SEQUENCE[1] that is
                    // ODD_SEQUENCE[1] + 1. Any other URI leaves the user unchanged.
                    if (pagingUri >= QaRetryManager.ODD_SEQUENCE[0]
                            && pagingUri <= QaRetryManager.ODD_SEQUENCE[networkSize - 1]) {
                        cu.mPagingMsgResendReqUri = pagingUri;
                        cu.mPagingMsgResendResUri = pagingUri + 1;
                    }
                }
                // Returns after the first matching uid, so duplicate uids after it keep their old
                // URIs.
                return;
            }
        }
    }

    /**
     * Builds and sends a start-call to remote over pagingMsgReqResUri. The codec is set to the
     * call's ssrc id for this one message and reset to 0 after dispatch.
     */
    void sendPStartCall(int remote, int pagingMsgReqResUri) {
        new StringBuilder("SendPStartCall remote:").append(CallUtils.toUnsignedLong(remote)).append(" sid:")
                .append(CallUtils.toUnsignedLong(session.mCallInfo.mSid)).append(" appId:").append(userInfo.appId())
                .append(" w:").append(mediaConfig.config.width).append(" h:").append(mediaConfig.config.height);
        mediaConfig.setCodec(session.mCallInfo.mSSrcId);
        setPagingResendUris(remote, pagingMsgReqResUri);
        CallSessionInfo sInfo = new CallSessionInfo();
        sInfo.tarUid = remote;
        sInfo.version = 0;
        sInfo.srcUid = session.mCallInfo.mUid;
        List<PYYMediaServerInfo> list = session.mCallInfo.mMediaServerInfos;
        PYYMediaServerInfo ms = null;
        // Looks for the media-server entry whose source is the remote uid; when one is found,
        // version becomes 1 and the entry is attached.
        if (list != null) {
            Iterator<PYYMediaServerInfo> iterator = list.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                PYYMediaServerInfo info = iterator.next();
                if (info.mSrcId == remote) {
                    ms = info;
                    break;
                }
            }
        }
        if (ms != null) {
            sInfo.version = 1;
            sInfo.msInfo = ms;
        }
        sInfo.sid = session.mCallInfo.mSid;
        // Only the low 32 bits of the wall-clock milliseconds fit in this int field.
        sInfo.extraCount = (int) System.currentTimeMillis();
        // Status starts at 17; call type 2 sets bit 2 as well, giving 19.
        sInfo.status = 17;
        if (session.mCallInfo.mCallType == 2) {
            sInfo.status |= 2;
        }
        // extInfo refers to mediaConfig.config itself, so the type, flags, app id, buddy flag and
        // extras map entries written below stay on the shared config after this call.
        sInfo.extInfo = mediaConfig.config;
        sInfo.extInfo.callType = (byte) session.mCallInfo.mCallType;
        sInfo.extInfo.extraFlag = (byte) session.mCallInfo.mCallFlags;
        sInfo.extInfo.appId = userInfo.appId();
        sInfo.extInfo.buddyFlag = 1;
        if (session.mCallInfo.mCallerExtras != null) {
            sInfo.extInfo.extrasInfoMap.put(PeerInfo.PROTO_VERSION_ONE, session.mCallInfo.mCallerExtras);
        }
        if (session.mCallInfo.mCallerExternInfo != null) {
            sInfo.extInfo.extrasInfoMap.put(PeerInfo.PROTO_VERSION_TWO, session.mCallInfo.mCallerExternInfo);
        }
        // Marshalling happens synchronously inside dispatch, so the codec still holds the ssrc id
        // when the payload is built; only then is it cleared.
        dispatchByPCSForwardToPeer(pagingMsgReqResUri, sInfo, remote);
        mediaConfig.setCodec(0);
    }

    /**
     * Replies to an incoming call on URI 6600; the accept flag is carried in isVideo, and tarUid
     * holds the session id.
     */
    public final void answerCall(boolean accept, int matchCallType) {
        new StringBuilder("AnswerCall accept:").append(accept).append(" sid:")
                .append(CallUtils.toUnsignedLong(session.mCallInfo.mSid)).append(" from:")
                .append(CallUtils.toUnsignedLong(session.mCallInfo.mUid)).append(" type:")
                .append(CallUtils.toUnsignedLong(matchCallType));
        CallWithPeerInfo startCallInfo = new CallWithPeerInfo();
        startCallInfo.isVideo = accept;
        startCallInfo.tarUid = session.mCallInfo.mSid;
        startCallInfo.srcUid = session.mCallInfo.mUid;
        // A refusal marshals with port 8704. Port 5632 is restored after the dispatch whether or
        // not the call was accepted.
        if (!accept) {
            mediaConfig.setPort(8704);
        }
        // The codec is set only when a peer source id is known; it is reset to 0 after sending in
        // both cases.
        if (session.mCallInfo.mSrcIdAux != 0) {
            mediaConfig.setCodec(session.mCallInfo.mSrcIdAux);
        }
        startCallInfo.peerInfo = mediaConfig.config;
        startCallInfo.peerInfo.callType = (byte) matchCallType;
        dispatchByPCSForwardToPeer(6600, startCallInfo, session.mCallInfo.mTargetUid);
        mediaConfig.setCodec(0);
        mediaConfig.setPort(5632);
        // Event 25 is reported for both accept and refuse.
        session.mChannel.reportCallEvent(session.getSSrcId(), 25);
    }

    /**
     * Sends key/value info to uid on URI 8136, stamped with the truncated wall-clock time like the
     * other peer messages.
     */
    public final void sendExchangeInfo(int uid, Map<Integer, String> infos) {
        new StringBuilder("exChangeInfo to:").append(CallUtils.toUnsignedLong(uid));
        PExChangeInfo exChangeInfo = new PExChangeInfo();
        exChangeInfo.fromUid = session.mCallInfo.mUid;
        exChangeInfo.toUid = uid;
        exChangeInfo.timestamp = (int) System.currentTimeMillis();
        exChangeInfo.infos = infos;
        dispatchByPCSForwardToPeer(8136, exChangeInfo, uid);
    }

    /**
     * Refuses a start-call by sending a HeartbeatReq with the local uid and time on URI 8392.
     */
    public final void sendPStartCallRefuse(int remiteUid) {
        HeartbeatReq req_pstartcall_refuse = new HeartbeatReq();
        req_pstartcall_refuse.uid = session.mCallInfo.mUid;
        req_pstartcall_refuse.timestamp = (int) System.currentTimeMillis();
        dispatchByPCSForwardToPeer(8392, req_pstartcall_refuse, remiteUid);
    }

    /**
     * Asks the message timer to drop the entries for URIs 8392 and 8136, which
     * sendPStartCallRefuse and sendExchangeInfo use.
     */
    public final void cancelPendingExchange() {
        session.mMsgTimer.removeFromQAList(8392, 8136);
    }

    /**
     * Stops retrying alerting (7112), confirm-ack and confirm (8904, 8648), and the pair (2, 1);
     * key 1 is where dispatch also files the confirm message. No reply is sent.
     */
    public final void onPStartCallRefused(int srcUid, int reason) {
        new StringBuilder("onPStartCallRefused srcUid:").append(CallUtils.toUnsignedLong(srcUid)).append(" endReason:")
                .append(reason);
        session.mMsgTimer.removeFromQAList(7112, 0);
        session.mMsgTimer.removeFromQAList(8904, 8648);
        session.mMsgTimer.removeFromQAList(2, 1);
    }

    /**
     * Resets the ack check count for URI 6088, the start-call URI, the same way
     * resetRequestChannelWait does.
     */
    public final void waitForRequestChannel() {
        session.mMsgTimer.resetAckCheckTimes(6088);
    }

    public final void resetRequestChannelWait() {
        session.mMsgTimer.resetAckCheckTimes(6088);
    }

    /**
     * Drops the retries for the URIs that setPagingResendUris stored on this user.
     */
    public final void resetPagingUris(CallUidUser remoteUserInfo) {
        session.mMsgTimer.removeFromQAList(remoteUserInfo.mPagingMsgResendResUri, remoteUserInfo.mPagingMsgResendReqUri);
    }

    /**
     * Handles the peer's answer the same way onPStartCallRefused clears retries, then acknowledges
     * it. accepted and endReason only appear in the log text here.
     */
    public final void onPStartCallRes(int srcUid, boolean accepted, int endReason) {
        new StringBuilder("OnPStartCallRes srcUid:").append(CallUtils.toUnsignedLong(srcUid)).append(" accept:")
                .append(accepted).append(" endReason:").append(endReason);
        session.mMsgTimer.removeFromQAList(7112, 0);
        session.mMsgTimer.removeFromQAList(8904, 8648);
        session.mMsgTimer.removeFromQAList(2, 1);
        session.mChannel.reportCallEvent(session.getSSrcId(), 5);
        // resUri 6600 names the answer being acknowledged; onPStartCallResAck later passes that
        // value back to removeFromQAList with 7368.
        PContractAck pContractAck = new PContractAck();
        pContractAck.resUri = 6600;
        pContractAck.sid = session.mCallInfo.mSid;
        pContractAck.fromUid = session.mCallInfo.mUid;
        pContractAck.dsrcId = session.mCallInfo.mSrcIdAux;
        dispatchByPCSForwardToPeer(7368, pContractAck, srcUid);
        session.mChannel.reportCallEvent(session.getSSrcId(), 6);
    }

    /**
     * When no caller extras exist yet, looks up a number for callerUid through the channel and
     * stores it as JSON extras. The ssrc id is captured so a late answer can be matched to its
     * call.
     */
    private void fetchCallerUserInfoIfNeed(final int callerUid, final int ssrcId) {
        new StringBuilder("fetchCallerUserInfoIfNeed callerUid:").append(CallUtils.toUnsignedLong(callerUid));
        if (session.mCallInfo.mCallerExtras == null) {
            session.mChannel.respondWithEmpty(callerUid, new IpCallManager2.ResultCallback2() {
                @Override
                public final void onResult(String number) {
                    CallInfo cInfo;
                    new StringBuilder("fetchCallerUserInfoIfNeed return callerUid:")
                            .append(CallUtils.toUnsignedLong(callerUid));
                    CallSession curSession = session.mChannel.mSession;
                    // The session is still current but already in state 10, so the lookup result
                    // is discarded and the call is stopped with reason 5632.
                    if (curSession != null && CallSignaling.this.session == curSession && curSession.mState == 10) {
                        curSession.stopCall(5632, false);
                        return;
                    }
                    // The result is applied only to a live session, one not in state 10 or 1,
                    // whose ssrc id is still the one this lookup started with.
                    if (curSession != null && curSession.mState != 10
                            && curSession.mState != 1) {
                        if (curSession.getSSrcId() != ssrcId) {
                            return;
                        }
                        // A null or empty number stops the call with reason 11520.
                        if (TextUtils.isEmpty(number)) {
                            session.stopCall(11520, false);
                            return;
                        }
                        cInfo = session.mCallInfo;
                        JSONObject cJson = new JSONObject();
                        try {
                            // The number is stored with a leading plus, as {"number":"+<number>"}.
                            // If put fails, the failure is logged and the empty object is still
                            // saved.
                            cJson.put("number", "+" + number);
                        } catch (JSONException e) {
                            Logger.warn(TAG, "compose extras failed", e);
                        }
                        // getBytes() uses the platform default charset.
                        cInfo.mCallerExtras = cJson.toString().getBytes();
                        new StringBuilder("fetchCallerUserInfoIfNeed mCallerExtras:")
                                .append(number);
                        // In state 8 the channel is told the call has arrived, now with the caller
                        // extras filled in.
                        if (session.mState == 8) {
                            session.mChannel.onCallArrived(cInfo.mTargetUid, cInfo);
                        }
                    }
                }
            });
        }
    }

    /**
     * Tells the caller that this side is ringing, on URI 7112. The net config is refreshed first
     * so the decoder config, platform and network fields read below are current.
     */
    public final void sendPAlerting() {
        mediaConfig.refreshNetConfig();
        new StringBuilder("SendPAlerting from:").append(CallUtils.toUnsignedLong(userInfo.uid())).append(" to:")
                .append(CallUtils.toUnsignedLong(session.mCallInfo.mTargetUid)).append(" sid:")
                .append(CallUtils.toUnsignedLong(session.mCallInfo.mSid)).append(" decoderCfg:")
                .append(CallUtils.toUnsignedLong(mediaConfig.config.decoderCfg));
        // A new ssrc id is stored in mCallInfo before the caller lookup starts, so the lookup's
        // later ssrc comparison has the right value.
        int ssrcId = session.mChannel.getSsrcId();
        session.mCallInfo.mSSrcId = ssrcId;
        fetchCallerUserInfoIfNeed(session.mCallInfo.mTargetUid, ssrcId);
        PAlerting info = new PAlerting();
        info.sid = session.mCallInfo.mSid;
        info.uid = userInfo.uid();
        // The media fields are filled only when the caller's source id is known; otherwise the
        // message carries just sid and uid.
        if (session.mCallInfo.mSrcIdAux != 0) {
            info.ssrcId = session.mCallInfo.mSSrcId;
            info.dsrcId = session.mCallInfo.mSrcIdAux;
            info.decoderCfg = mediaConfig.config.decoderCfg;
            info.platform = mediaConfig.config.platform;
            info.mediaVersion = mediaConfig.config.uVersion;
            info.network = mediaConfig.config.net;
            info.rtt = session.mChannel.getUiValue();
            info.mediaFeatureMask = mediaConfig.config.extraValue;
        }
        new StringBuilder("PAlerting  ssrc:").append(session.mCallInfo.mSSrcId).append(" dsrc:")
                .append(session.mCallInfo.mSrcIdAux).append(" decoderCfg:").append(info.decoderCfg)
                .append(" rtt:").append(info.rtt);
        // The message timer is given the current local and peer network types before the message
        // is queued for retries.
        session.mMsgTimer.refreshNetworkType(mediaConfig.config.net, session.mCallInfo.mNetwork);
        dispatchByPCSForwardToPeer(7112, info, session.mCallInfo.mTargetUid);
        session.mChannel.reportCallEvent(ssrcId, 21);
        session.mChannel.reportCallEvent(ssrcId, 22);
    }

    /**
     * Handles alerting from the peer: stops retries of 7112 and of each URI in EVEN_SEQUENCE, then
     * reports event 2.
     */
    public final void onPAlerting(int from) {
        new StringBuilder("OnPAlerting from:").append(CallUtils.toUnsignedLong(from)).append(" sid:")
                .append(CallUtils.toUnsignedLong(session.mCallInfo.mSid));
        session.mMsgTimer.removeFromQAList(7112, 0);
        for (int uri : QaRetryManager.EVEN_SEQUENCE) {
            session.mMsgTimer.removeFromQAList(uri, 0);
        }
        session.mMsgTimer.refreshNetworkType(mediaConfig.config.net, session.mCallInfo.mNetwork);
        int ssrcId = session.getSSrcId();
        session.mChannel.reportCallEvent(ssrcId, 2);
    }

    /**
     * Handles an alerting ack exactly like alerting, then sends the start-call confirm.
     */
    public final void onPAlertingAck(int from) {
        onPAlerting(from);
        sendPStartCallConfirm();
    }

    /**
     * Confirms the call on URI 8648; dispatch also files this message under key 1, which the
     * start-call result and refusal handlers clear.
     */
    private void sendPStartCallConfirm() {
        new StringBuilder("SendPStartCallConfirm from:").append(CallUtils.toUnsignedLong(userInfo.uid())).append(" sid:")
                .append(CallUtils.toUnsignedLong(session.mCallInfo.mSid));
        UidTripleInfo pStartCallConfirm = new UidTripleInfo();
        pStartCallConfirm.sid = session.mCallInfo.mSid;
        pStartCallConfirm.uid = userInfo.uid();
        pStartCallConfirm.dsrcId = session.mCallInfo.mSrcIdAux;
        dispatchByPCSForwardToPeer(8648, pStartCallConfirm, session.mCallInfo.mTargetUid);
        int ssrcId = session.getSSrcId();
        session.mChannel.reportCallEvent(ssrcId, 3);
    }

    /**
     * Acknowledges the peer's confirm on URI 8904; the peer stops its 8648 retries on receiving
     * it.
     */
    private void sendPStartCallConfirmAck() {
        new StringBuilder("SendPStartCallConfirmAck from:").append(CallUtils.toUnsignedLong(userInfo.uid()))
                .append(" sid:").append(CallUtils.toUnsignedLong(session.mCallInfo.mSid));
        UidTripleAckInfo pStartCallAck = new UidTripleAckInfo();
        pStartCallAck.sid = session.mCallInfo.mSid;
        pStartCallAck.uid = userInfo.uid();
        pStartCallAck.dsrcId = session.mCallInfo.mSrcIdAux;
        dispatchByPCSForwardToPeer(8904, pStartCallAck, session.mCallInfo.mTargetUid);
        session.mChannel.reportCallEvent(session.getSSrcId(), 24);
    }

    /**
     * Stops confirm retries and acks the confirm before media starts, so the ack goes out even if
     * the join below fails.
     */
    public final void onPStartCallConfirm(int from) {
        new StringBuilder("OnPStartCallConfirm uid:").append(CallUtils.toUnsignedLong(from));
        session.mMsgTimer.removeFromQAList(8648, 0);
        session.mChannel.reportCallEvent(session.getSSrcId(), 23);
        sendPStartCallConfirmAck();
        boolean findSelf = false;
        // Scans for a media-server entry belonging to the local uid; without one this side has no
        // channel yet and must join through sendJoinChannel.
        if (session.mCallInfo.mMediaServerInfos != null) {
            Iterator<PYYMediaServerInfo> iterator = session.mCallInfo.mMediaServerInfos.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else if (iterator.next().mSrcId == userInfo.uid()) {
                    findSelf = true;
                    break;
                }
            }
        }
        if (!findSelf) {
            sendJoinChannel(session.mCallInfo);
            return;
        }
        new StringBuilder("onPStartCallConfirm msInfos:").append(session.mCallInfo.mMediaServerInfos.toString());
        session.startAvServer();
    }

    /**
     * Stops retrying the confirm ack and reports event 4.
     */
    public final void onPStartCallConfirmAck(int from) {
        new StringBuilder("OnPStartCallConfirmAck from:").append(CallUtils.toUnsignedLong(from)).append(" sid:")
                .append(CallUtils.toUnsignedLong(session.mCallInfo.mSid));
        session.mMsgTimer.removeFromQAList(8904, 0);
        session.mChannel.reportCallEvent(session.getSSrcId(), 4);
    }

    /**
     * Answers an invalid start-call as a refusal on 6600 with the current config unchanged; reason
     * only appears in the log text.
     */
    public final void onInvalidStartCall(int reason) {
        new StringBuilder("OnInvalidStartCall reason:").append(reason).append(" sid:")
                .append(CallUtils.toUnsignedLong(session.mCallInfo.mSid));
        CallWithPeerInfo info = new CallWithPeerInfo();
        info.isVideo = false;
        info.tarUid = session.mCallInfo.mSid;
        info.srcUid = session.mCallInfo.mUid;
        info.peerInfo = mediaConfig.config;
        dispatchByPCSForwardToPeer(6600, info, session.mCallInfo.mTargetUid);
        session.mChannel.reportCallEvent(session.getSSrcId(), 5);
    }

    /**
     * Stops the call with the current target; see sendStopCallTo.
     */
    public final void sendStopCall(int stopReason, int networkQulity) {
        new StringBuilder("sendStopCall reason:").append(stopReason).append(" error:").append(networkQulity);
        sendStopCallTo(stopReason, networkQulity, session.mCallInfo.mTargetUid);
    }

    /**
     * Sends a stop to targetUid on URI 6344 and reports event 7 for outgoing calls or 27
     * otherwise.
     */
    public final void sendStopCallTo(int stopReason, int networkQulity, int targetUid) {
        new StringBuilder("SendStopCall reason:").append(stopReason).append(" error:").append(networkQulity)
                .append(" to:").append(CallUtils.toUnsignedLong(targetUid)).append(" sid:")
                .append(CallUtils.toUnsignedLong(session.mCallInfo.mSid)).append(" dsrcId:")
                .append(CallUtils.toUnsignedLong(session.mCallInfo.mSrcIdAux));
        MediaSessionInfo stopInfo = new MediaSessionInfo();
        stopInfo.sid = session.mCallInfo.mSid;
        stopInfo.uid = session.mCallInfo.mUid;
        // Both values are narrowed to short, so only inputs from -32768 to 32767 arrive unchanged;
        // 28416 fits, 40000 would not.
        stopInfo.reason = (short) stopReason;
        stopInfo.error = (short) networkQulity;
        stopInfo.dsrcId = session.mCallInfo.mSrcIdAux;
        // The retry timer is stopped before dispatch, so earlier messages are no longer resent
        // once the stop goes out.
        session.mMsgTimer.stop();
        dispatchByPCSForwardToPeer(6344, stopInfo, targetUid);
        int event = 7;
        if (session.mDirection != CallDirection.OUTGOING) {
            event = 27;
        }
        session.mChannel.reportCallEvent(session.getSSrcId(), event);
    }

    /**
     * Acknowledges a stop on URI 9160 using the given sid and uid rather than the session's; event
     * 9 is reported for outgoing calls and 29 otherwise.
     */
    public final void sendStopCallAck(int sid, int uid, int dstUid) {
        new StringBuilder("SendStopCallAck sid=").append(CallUtils.toUnsignedLong(sid)).append(" to=")
                .append(CallUtils.toUnsignedLong(dstUid));
        UidTripleReqInfo req_stopcall_conf = new UidTripleReqInfo();
        req_stopcall_conf.sid = sid;
        req_stopcall_conf.uid = uid;
        req_stopcall_conf.dsrcId = session.mCallInfo.mSrcIdAux;
        dispatchByPCSForwardToPeer(9160, req_stopcall_conf, dstUid);
        int event = 9;
        if (session.mDirection != CallDirection.OUTGOING) {
            event = 29;
        }
        session.mChannel.reportCallEvent(session.getSSrcId(), event);
    }

    /**
     * Leaves the channel; sid 0 or -1 means no channel was set up, so nothing is sent. The
     * response is ignored.
     */
    public final void sendPLeaveChannel() {
        int sid = session.mCallInfo.mSid;
        if (sid == 0 || sid == -1) {
            Logger.error(TAG, "sendPLeaveChannel return sid == 0 || sid == -1.");
            return;
        }
        new StringBuilder("SendPLeaveChannel sid=").append(CallUtils.toUnsignedLong(sid));
        int seq = sequencer.nextSeqId();
        channel.sendCallRequest(seq, session.mCallInfo.mSid, new ChannelCallback() {
            @Override
            public final void onResult(CallResponse res) {
            }
        });
    }

    /**
     * Probes the peer on URI 9416; sendCheckConnectionAck answers on 9672 with the same three
     * fields.
     */
    public final void sendCheckConnection(int toUid) {
        new StringBuilder("sendCheckConnection toUid=").append(CallUtils.toUnsignedLong(toUid));
        PCheckConnection msg = new PCheckConnection();
        msg.uid = userInfo.uid();
        msg.sid = session.mCallInfo.mSid;
        msg.dsrcId = session.mCallInfo.mSrcIdAux;
        dispatchByPCSForwardToPeer(9416, msg, toUid);
    }

    public final void sendCheckConnectionAck(int toUid) {
        new StringBuilder("sendCheckConnectionAck toUid=").append(CallUtils.toUnsignedLong(toUid));
        PCheckConnectionAck msg = new PCheckConnectionAck();
        msg.uid = userInfo.uid();
        msg.sid = session.mCallInfo.mSid;
        msg.dsrcId = session.mCallInfo.mSrcIdAux;
        dispatchByPCSForwardToPeer(9672, msg, toUid);
    }

    /**
     * Requests a fresh media-server list for the current sid; sid 0 or -1 sends nothing.
     */
    public final void sendRegetMSList() {
        int sid = session.mCallInfo.mSid;
        if (sid == -1 || sid == 0) {
            Logger.error(TAG, "sendRegetMSList return sid == -1 || sid == 0.");
            return;
        }
        new StringBuilder("sendRegetMSList sid=").append(CallUtils.toUnsignedLong(session.mCallInfo.mSid));
        int seq = sequencer.nextSeqId();
        CallType type;
        if (session.mCallInfo.mCallType == 0) {
            type = CallType.AUDIO_ONLY;
        } else {
            type = CallType.AUDIO_VIDEO;
        }
        // mLocalPlatform holds the latest request's sequence id, here overwritten before the
        // response arrives.
        session.mLocalPlatform = seq;
        channel.cancelCall(seq, sid, type, new ChannelCallback() {
            @Override
            public final void onResult(CallResponse res) {
                if (!isSessionAlive()) {
                    Logger.error(TAG, "ignore sendRegetMSList res.");
                    return;
                }
                int sid = res.sid;
                handleOnRegetMsListRes(sid, res.msInfos);
            }
        });
    }

    /**
     * Applies a refreshed server list from the first entry. It keeps the proxy lists in mIpInfos
     * and mBackupIpInfos but leaves mMediaServerInfos unchanged.
     */
    public final boolean handleOnRegetMsListRes(int sid, List<PYYMediaServerInfo> msInfos) {
        int size;
        if (msInfos == null) {
            size = 0;
        } else {
            size = msInfos.size();
        }
        new StringBuilder("handleOnRegetMsListRes sid:").append(CallUtils.toUnsignedLong(sid)).append(" mMsInfos.len=")
                .append(size);
        if (sid == 0 || size == 0) {
            Logger.error(TAG, "handleOnRegetMsListRes res sid == 0 or objsSize size == 0");
            return false;
        }
        Object msInfosObj = msInfos.get(0);
        PYYMediaServerInfo msInfo = null;
        if (msInfosObj instanceof PYYMediaServerInfo) {
            msInfo = (PYYMediaServerInfo) msInfosObj;
        }
        // Same validity rule as handleJoinChannelRes: a non-zero sid, a non-empty cookie and a
        // non-null media proxy list.
        if (sid == 0 || msInfo == null || msInfo.mCookie == null || msInfo.mCookie.length == 0
                || msInfo.mMediaProxyInfo == null || msInfo.mMediaProxyInfo.size() < 0) {
            Logger.info(TAG, "handleOnRegetMsListRes mSid == 0 or mMediaProxyInfo empty");
            return false;
        }
        session.mCallInfo.mIpInfos = msInfo.mMediaProxyInfo;
        session.mCallInfo.mBackupIpInfos = msInfo.mVideoProxyInfo;
        IpCallManager2 ipCallManager = session.mChannel;
        CallInfo info = session.mCallInfo;
        // The new lists are rewrapped as an entry whose source is the local uid before being
        // handed on.
        PYYMediaServerInfo pms = new PYYMediaServerInfo();
        pms.mSrcId = info.mUid;
        pms.mMediaProxyInfo = info.mIpInfos;
        pms.mVideoProxyInfo = info.mBackupIpInfos;
        int i = pms.mMediaProxyInfo == null ? 0 : pms.mMediaProxyInfo.size();
        Logger.info(TAG, new StringBuilder("CALL_REGETRES mSid=").append(info.mSid).append(" ms.size=").append(i)
                .append(" vs.size=").append(pms.mVideoProxyInfo == null ? 0 : pms.mVideoProxyInfo.size()).toString());
        // Message 9 carries the ssrc id, the rebuilt entry and the sid; it returns true even
        // though that message is processed later.
        ipCallManager.enqueueMessage(9, info.mSSrcId, pms, Integer.valueOf(info.mSid));
        return true;
    }

    /**
     * Fetches call configs; only result code 0 forwards the returned extra modes, as message 13
     * tagged with the current ssrc id. Other codes are dropped silently.
     */
    public final void requestMSSDKCallConfigs(MssdkCallConfigsInfo info) {
        final int seq = sequencer.nextSeqId();
        channel.sendCallConfigs(seq, info, new ChannelCallback() {
            @Override
            public final void onResult(CallResponse res) {
                if (!isSessionAlive()) {
                    Logger.error(TAG, "ignore requestMSSDKCallConfigs res.");
                    return;
                }
                if (res.resCode == 0) {
                    MssdkCallConfigsInfo resInfo = new MssdkCallConfigsInfo();
                    resInfo.ssrcid = session.mCallInfo.mSSrcId;
                    resInfo.mIntInfos = res.extraModes;
                    session.mChannel.enqueueMessage(13, resInfo.ssrcid, resInfo, null);
                }
            }
        });
    }

    /**
     * Stops retries of the PContractAck sent on 7368, using the resUri the peer echoes back.
     */
    public final void onPStartCallResAck(PContractAck contractAck) {
        session.mMsgTimer.removeFromQAList(7368, contractAck.resUri);
        session.mChannel.reportCallEvent(session.getSSrcId(), 26);
    }

    /**
     * Marshals content, sends it to peerUid, and files it for resend under resUri. Synchronized on
     * this object so messages are built and queued one at a time.
     */
    public final synchronized void dispatchByPCSForwardToPeer(int resUri, Marshallable content, int peerUid) {
        new StringBuilder("dispatchByPCSForwardToPeer uri:").append(resUri);
        int len = content.size();
        BlobRequest peerMsg = new BlobRequest();
        // Empty content yields a null payload rather than a zero-length array.
        if (len == 0) {
            peerMsg.payload = null;
        } else {
            // The buffer is sized exactly to content.size() in little-endian order; array()
            // returns that whole backing array after rewind.
            ByteBuffer buffer = ByteBuffer.allocate(len);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ByteBuffer resByte = content.marshall(buffer);
            resByte.rewind();
            peerMsg.payload = resByte.array();
        }
        // URIs handled by the retry manager go out under the start-call URI
        if (QaRetryManager.isQaUri(resUri)) {
            peerMsg.extra = 6088;
        } else {
            peerMsg.extra = resUri;
        }
        // The header routes the message to peerUid. The local uid goes in appId, and a new
        // sequence id goes in reserved, separate from any request sequence.
        peerMsg.header = new ProtoHeader();
        peerMsg.header.setKindLow(1);
        peerMsg.header.setKindHigh(1);
        peerMsg.header.extra = 36;
        peerMsg.header.userId = peerUid;
        peerMsg.header.appId = userInfo.uid();
        peerMsg.header.reserved = sequencer.nextSeqId();
        setServiceListener(peerMsg);
        // Keep the message so it can be resent until the peer answers
        session.mMsgTimer.addToQAList(resUri, peerMsg);
        // The confirm on 8648 is also filed under key 1, so clearing either 8648 or the pair (2,
        // 1) can remove a copy.
        if (resUri == 8648) {
            session.mMsgTimer.addToQAList(1, peerMsg);
        }
    }

    /**
     * Despite the name, this just sends the message through the service client; it shares this
     * object's lock with dispatch.
     */
    public final synchronized void setServiceListener(ProtoMessage listener) {
        sequencer.sendMessage(listener);
    }
}
