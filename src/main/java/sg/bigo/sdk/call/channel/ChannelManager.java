/*
 * Builds call-signalling requests from the current account, sends each through the ServiceClient
 * with an asynchronous RequestCallback, and turns the typed response or timeout into a
 * ChannelCallback.CallResponse for the caller's listener. sendCallWithParams picks one of four
 * dial builders by callmode; the other public methods each send one fixed request type. Every
 * timeout gives a non-null listener resCode 13, and a dial timeout can also raise an alert through
 * eventListener. The one shared mutable value is lastSid: it is written when a dial response has a
 * listener, and read when a dial response arrives without one, to spot a response for another
 * channel.
 */
package sg.bigo.sdk.call.channel;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Vector;

import sg.bigo.log.Logger;
import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.data.CallModeUtils;
import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.data.CallType;
import sg.bigo.sdk.call.data.CallUidUser;
import sg.bigo.sdk.call.data.MssdkCallConfigsInfo;
import sg.bigo.sdk.call.proto.CallAllocResponse;
import sg.bigo.sdk.call.proto.CallCancelReq;
import sg.bigo.sdk.call.proto.CallConnectResponse;
import sg.bigo.sdk.call.proto.CallDialRequest;
import sg.bigo.sdk.call.proto.CallInfoReq;
import sg.bigo.sdk.call.proto.CallKeepAliveReq;
import sg.bigo.sdk.call.proto.CallProxyResponse;
import sg.bigo.sdk.call.proto.CallStatusResponse;
import sg.bigo.sdk.call.proto.CallerInfo;
import sg.bigo.sdk.call.proto.ChannelConfigReq;
import sg.bigo.sdk.call.proto.ChannelConfigRes;
import sg.bigo.sdk.call.proto.ClientInfo;
import sg.bigo.sdk.call.proto.PYYMediaServerInfo;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.HeaderFlags;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.SimpleAlertEvent;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * Sends the channel requests (request, join, leave, reget, config) and dispatches their responses.
 */
public final class ChannelManager implements CallChannel {
    /**
     * Log tag passed to Logger.error on the two error paths in this class.
     */
    private static final String TAG = "sdk-call";

    /**
     * Values of callmode that select buildCallerProfileRequest and buildCallRequest; modes 2 and 3
     * are compared as bare literals in sendCallWithParams and its timeout handler.
     */
    private static final int CALL_MODE_PROFILE = 0;
    private static final int CALL_MODE_UID = 1;

    private Context context;
    /**
     * Source of uid, appId, client IP and phone number for every outgoing request; it is read each
     * time a request is built, so account changes show up in the next request.
     */
    UserAccount account;
    private ServiceClient serviceClient;

    /**
     * Called from handleRequestChannelResponse only for a dial response that has no listener and
     * names a sid other than lastSid; it is called without a null check, so it must be set
     * whenever such responses can arrive.
     */
    ChannelErrorListener errorListener;

    /**
     * Optional sink for alert events; only the dial timeout path uses it, and it is null-checked
     * there.
     */
    public EventListener eventListener;

    /**
     * The sid of the last request-channel response handed to a listener.
     */
    int lastSid;

    /**
     * Supplied by the owner to hear about unexpected dial responses; the call passes the
     * response's sid first and a remote uid taken from the media server list second.
     */
    public interface ChannelErrorListener {
        /**
         * Called when a request-channel response arrives for a channel other than the last one.
         */
        void onInvalidChannel(int lastChannelId, int replaceChannelId);
    }

    /**
     * Stores the collaborators as given; context must be non-null because getApplicationContext is
     * called on it straight away.
     */
    public ChannelManager(Context context, UserAccount user, ServiceClient serviceClient,
            ChannelErrorListener listener) {
        // Holding the application context rather than the passed one avoids pinning a
        // shorter-lived context such as an Activity; it is used only to read the version code and
        // network type.
        this.context = context.getApplicationContext();
        this.account = user;
        this.serviceClient = serviceClient;
        this.errorListener = listener;
    }

    /**
     * The dial timeout handler reads this field when the timeout fires, not when the request was
     * sent, so setting null also silences requests already in flight.
     */
    public final void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Builds the uid-call dial request: the caller's own ClientInfo is first in uinfos, followed
     * by one entry per params.mCallUidUser in list order with ip set to 0. The flag starts at 17
     * and becomes 19 (17 | 2) for AUDIO_VIDEO; any other call type keeps 17.
     */
    private CallDialRequest buildCallRequest(int reqId, final CallType callType, final CallParams params) {
        CallDialRequest msg = new CallDialRequest();
        msg.reqId = reqId;
        msg.srcId = account.uid();
        msg.appId = account.appId();
        msg.uinfos = new Vector< >();
        ClientInfo myInfo = new ClientInfo();
        myInfo.srcId = account.uid();
        myInfo.ip = account.clientIp();
        myInfo.clientType = 4;
        msg.uinfos.add(myInfo);
        msg.flag = 17;
        if (callType == CallType.AUDIO_VIDEO)
            msg.flag |= 2;

        // An empty callee list leaves uinfos holding just the caller entry.
        for (CallUidUser calleeRight : params.mCallUidUser) {
            ClientInfo info = new ClientInfo();
            info.srcId = calleeRight.uid;
            info.ip = 0;
            info.clientType = 4;
            msg.uinfos.add(info);
        }
        msg.calleeUid = params.mCalleeUid;

        // All four builders copy these five profile fields from params the same way; the profile
        // builder adds location, network and device details on top.
        msg.profile.versionCode = SystemInfoUtils.getVersionCode(this.context);
        msg.profile.vipTrialReqMode = (byte) (params.mVipTrialReqMode);
        msg.profile.emulatorBits = params.mEmulatorBits;
        msg.profile.callServiceId = params.mCallServiceId;
        msg.profile.useMonthFee = params.mUseMonthFee;
        return msg;
    }

    /**
     * Builds the phone-number dial request: uinfos holds only the caller, the flag is fixed at 273
     * whatever the call type, and both numbers are normalised by CallUtils.normalizePhoneNumber
     * against the account's phone number prefixed with "00". Unlike the uid variant it sets no
     * calleeUid.
     */
    private CallDialRequest buildAccountCallRequest(int reqId, final CallParams params) {
        CallDialRequest msg = new CallDialRequest();
        msg.reqId = reqId;
        msg.srcId = account.uid();
        msg.appId = account.appId();
        msg.uinfos = new Vector<>();

        ClientInfo myInfo = new ClientInfo();
        myInfo.srcId = account.uid();
        myInfo.ip = account.clientIp();
        myInfo.clientType = 4;
        msg.uinfos.add(myInfo);
        msg.flag = 273;

        // Caller and callee numbers are normalised against the same reference string; getBytes
        // uses the platform default charset, which is UTF-8 on Android.
        String callerE164 = CallUtils.normalizePhoneNumber(params.mCallerAccount, "00" + account.phoneNo());
        msg.calleePhone = CallUtils.normalizePhoneNumber(params.mCalleeAccount, "00" + account.phoneNo()).getBytes();
        msg.callerPhone = callerE164.getBytes();

        msg.profile.versionCode = SystemInfoUtils.getVersionCode(this.context);
        msg.profile.vipTrialReqMode = (byte) params.mVipTrialReqMode;
        msg.profile.emulatorBits = params.mEmulatorBits;
        msg.profile.callServiceId = params.mCallServiceId;
        msg.profile.useMonthFee = params.mUseMonthFee;
        return msg;
    }

    /**
     * Same content as buildAccountCallRequest except that the flag is fixed at 529; setting it
     * before uinfos makes no difference because nothing is sent until sendCallWithParams.
     */
    private CallDialRequest buildCallbackRequest(int reqId, final CallParams params) {
        CallDialRequest msg = new CallDialRequest();
        msg.reqId = reqId;
        msg.srcId = account.uid();
        msg.flag = 529;
        msg.appId = account.appId();
        msg.uinfos = new Vector<ClientInfo>();

        ClientInfo myInfo = new ClientInfo();
        myInfo.srcId = account.uid();
        myInfo.ip = account.clientIp();
        myInfo.clientType = 4;
        msg.uinfos.add(myInfo);

        String E164 = CallUtils.normalizePhoneNumber(params.mCallerAccount, "00" + account.phoneNo());
        msg.calleePhone = CallUtils.normalizePhoneNumber(params.mCalleeAccount, "00" + account.phoneNo()).getBytes();
        msg.callerPhone = E164.getBytes();

        msg.profile.versionCode = SystemInfoUtils.getVersionCode(this.context);
        msg.profile.vipTrialReqMode = (byte) params.mVipTrialReqMode;
        msg.profile.emulatorBits = params.mEmulatorBits;
        msg.profile.callServiceId = params.mCallServiceId;
        msg.profile.useMonthFee = params.mUseMonthFee;
        return msg;
    }

    /**
     * Builds the request for callmode 0, the fullest one. Besides the phone fields and calleeUid,
     * it fills the caller's location, country type, linkd RTT, channel, Wi-Fi signal, MCC/MNC,
     * device model and current network type. It also ORs five booleans from params into
     * profile.flags. msg.flag itself is never assigned here, so it keeps whatever CallDialRequest
     * starts with.
     */
    private CallDialRequest buildCallerProfileRequest(int reqId, final CallParams params) {
        CallDialRequest msg = new CallDialRequest();
        msg.reqId = reqId;
        msg.srcId = account.uid();
        msg.appId = account.appId();

        msg.uinfos = new Vector<ClientInfo>();
        ClientInfo myInfo = new ClientInfo();
        myInfo.srcId = account.uid();
        myInfo.ip = account.clientIp();
        myInfo.clientType = 4;
        msg.uinfos.add(myInfo);

        String callerE164 = CallUtils.normalizePhoneNumber(params.mCallerAccount, "00" + account.phoneNo());
        msg.calleePhone = CallUtils.normalizePhoneNumber(params.mCalleeAccount, "00" + account.phoneNo()).getBytes();
        msg.callerPhone = callerE164.getBytes();
        msg.billId = "";
        msg.calleeUid = params.mCalleeUid;
        msg.profile.longitude = params.mCallerLongtitude;
        msg.profile.latitude = params.mCallerLatitude;
        // These narrowing casts keep only the low bits: an int 70000 cast to short becomes 4464,
        // and a value above 127 cast to byte turns negative.
        msg.profile.countryType = (short) params.mCallerCountryType;
        msg.profile.callServiceId = params.mCallServiceId;
        msg.profile.linkdRtt = (short) params.mCallerLinkdRtt;
        msg.profile.channel = (short) params.mCallerChannel;
        msg.profile.wifiSignal = (byte) params.mCallerWifiSignal;
        // The raw network type from SystemInfoUtils goes through HeaderFlags.mapFlagValue before
        // being stored as a byte.
        msg.profile.networkType = (byte) HeaderFlags.mapFlagValue(SystemInfoUtils.getNetworkType(this.context));
        msg.profile.mccMnc = params.mCallerMccMnc;
        msg.profile.model = Build.MODEL;
        // Each boolean ORs its own bit, so they combine: SIM present (1) plus mic permission
        // (0x10) adds 0x11 to flags.
        if (params.mCallerEnableWifiVoiceSet)
            msg.profile.flags |= 4;
        if (params.mCallerHasSimCard)
            msg.profile.flags |= 1;
        if (params.mCallerSwitchToPrivateLine)
            msg.profile.flags |= 2;
        if (params.mCallerHasMicPermission)
            msg.profile.flags |= 0x10;
        if (params.mCallerIsAirPlaneMode)
            msg.profile.flags |= 8;
        // The version code is read from the application context on every request rather than
        // cached.
        msg.profile.versionCode = SystemInfoUtils.getVersionCode(this.context);
        msg.profile.vipTrialReqMode = (byte) (params.mVipTrialReqMode);
        msg.profile.emulatorBits = params.mEmulatorBits;
        msg.profile.reserved = 0;
        msg.profile.useMonthFee = params.mUseMonthFee;

        return msg;
    }

    /**
     * Picks a builder by callmode (0 profile, 1 uid, 2 account, 3 callback); any other value never
     * reaches the network and the listener gets resCode 1 at once. Otherwise the request is sent
     * and its response goes to handleRequestChannelResponse with the same callmode, which decides
     * how much of the response is copied. callType is only used by mode 1.
     */
    @Override
    public final void sendCallWithParams(
            final int reqId, final int callmode,
            CallType callType, CallParams params,
            final ChannelCallback listner) {
        new StringBuilder("requestChannel from:").append(
                CallUtils.toUnsignedLong(account.uid()))
                .append(" callmode:").append(callmode);

        CallDialRequest req = null;
        if (callmode == CALL_MODE_PROFILE)
            req = buildCallerProfileRequest(reqId, params);
        else if (callmode == CALL_MODE_UID)
            req = buildCallRequest(reqId, callType, params);
        else if (callmode == 2)
            req = buildAccountCallRequest(reqId, params);
        else if (callmode == 3)
            req = buildCallbackRequest(reqId, params);

        // For an unknown mode the listener is called synchronously, before this method returns,
        // rather than from a network callback.
        if (req == null) {
            Logger.error(TAG, "requestChannel callmode(" + callmode + ") err.");
            ChannelCallback.CallResponse response = new ChannelCallback.CallResponse();
            response.resCode = 1;
            listner.onResult(response);
            return;
        }

        new StringBuilder().append("requestChannel req2(").append(req.toString()).append(")");
        // Connection state is captured before sending, so the timeout handler can tell a timeout
        // on a live link from one where the link was already down; only the first kind raises an
        // alert event.
        final boolean isLinkdConnectedBefore = serviceClient.isConnected();

        serviceClient.sendRequest(req, new RequestCallback<CallConnectResponse>() {
            @Override
            public void onResponse(CallConnectResponse res) {
                // A null listner is passed through on purpose: the handler then treats the
                // response as unsolicited and runs the stale-channel check instead of reporting.
                handleRequestChannelResponse(res, listner, callmode);
            }

            @Override
            public void onTimeout() {
                if (listner != null) {
                    new StringBuilder().append("requestChannel timeout reqId(").append(
                            CallUtils.toUnsignedLong(reqId)).append(")");
                    ChannelCallback.CallResponse response = new ChannelCallback.CallResponse();
                    response.resCode = 13;
                    listner.onResult(response);

                    // Report only if linkd was connected when the request was sent.
                    if (ChannelManager.this.eventListener != null && isLinkdConnectedBefore) {
                        // The "type" extra is the callmode plus one as a string: mode 0 sends "1",
                        // mode 2 sends "3", and any other mode, including 3, sends "4".
                        SimpleAlertEvent simpleEvent = new SimpleAlertEvent(4, 1, 4552);
                        if (callmode == 0) {
                            simpleEvent.putExtra("type", "1");
                        } else if (callmode == 1) {
                            simpleEvent.putExtra("type", "2");
                        } else if (callmode == 2) {
                            simpleEvent.putExtra("type", "3");
                        } else {
                            simpleEvent.putExtra("type", "4");
                        }
                        ChannelManager.this.eventListener.onEvent(simpleEvent);
                    }
                }
            }
        }, 5);
    }

    /**
     * Sends a CallInfoReq for the given sid and hands the CallAllocResponse to
     * handleJoinChannelResponse. The flag is 49, or 51 (49 | 2) for AUDIO_VIDEO; clientType here
     * is 1, while the dial requests use 4.
     */
    @Override
    public final void sendCallWithType(final int reqId, final int mediaServerId, CallType callType,
            final ChannelCallback listener) {
        new StringBuilder("joinChannel from:").append(
                CallUtils.toUnsignedLong(account.uid()))
                .append(" sid:").append(CallUtils.toUnsignedLong(mediaServerId));

        CallInfoReq req = new CallInfoReq();
        req.reqId = reqId;
        req.sid = mediaServerId;

        req.flag = 49;
        if (callType == CallType.AUDIO_VIDEO) {
            req.flag |= 2;
        }

        req.appId = account.appId();
        req.srcId = account.uid();
        req.ip = account.clientIp();
        req.clientType = 1;
        serviceClient.sendRequest(req, new RequestCallback<CallAllocResponse>() {
            @Override
            public void onResponse(CallAllocResponse allocRes) {
                handleJoinChannelResponse(allocRes, listener);
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    new StringBuilder().append("joinChannel timeout reqId(").append(
                            CallUtils.toUnsignedLong(reqId)).append(")");
                    ChannelCallback.CallResponse response = new ChannelCallback.CallResponse();
                    response.resCode = 13;
                    listener.onResult(response);
                }
            }
        }, 5);
    }

    /**
     * Sends a CallCancelReq for channelId with the account uid as both uid and srcId; the status
     * response goes to handleLeaveChannelResponse, which reports only the sid. A timeout gives
     * resCode 13 and raises no alert event.
     */
    @Override
    public final void sendCallRequest(final int reqId, int channelId, final ChannelCallback listner) {
        int uid = account.uid();
        new StringBuilder().append("leaveChannel from:").append(
                CallUtils.toUnsignedLong(uid))
                .append(" sid:").append(CallUtils.toUnsignedLong(channelId))
                .append(" reqId = ").append(CallUtils.toUnsignedLong(reqId));

        CallCancelReq msg = new CallCancelReq();
        msg.reqId = reqId;
        msg.sid = channelId;
        msg.uid = uid;
        msg.srcId = uid;

        serviceClient.sendRequest(msg, new RequestCallback<CallStatusResponse>() {
            @Override
            public void onResponse(CallStatusResponse res) {
                handleLeaveChannelResponse(res, listner);
            }

            @Override
            public void onTimeout() {
                if (listner != null) {
                    new StringBuilder().append("leaveChannel timeout reqId(").append(
                            CallUtils.toUnsignedLong(reqId)).append(")");
                    ChannelCallback.CallResponse response = new ChannelCallback.CallResponse();
                    response.resCode = 13;
                    listner.onResult(response);
                }
            }
        }, 5);
    }

    /**
     * Despite its name, this sends a CallKeepAliveReq, not a CallCancelReq, and hands the
     * CallProxyResponse to handleRegetChannelResponse, which copies the proxy lists from it. The
     * flag follows the same 49 or 51 rule as sendCallWithType.
     */
    @Override
    public final void cancelCall(final int reqId, int channelId, CallType callType,
            final ChannelCallback listner) {
        new StringBuilder().append("regetChannel from:").append(
                CallUtils.toUnsignedLong(account.uid()))
                .append(" sid:").append(CallUtils.toUnsignedLong(channelId))
                .append(" reqId = ").append(CallUtils.toUnsignedLong(reqId));

        int uid = account.uid();
        CallKeepAliveReq msg = new CallKeepAliveReq();
        msg.reqId = reqId;
        msg.sid = channelId;
        msg.uid = uid;
        msg.srcId = uid;
        msg.timestamp = account.clientIp();

        msg.flag = 49;
        if (callType == CallType.AUDIO_VIDEO) {
            msg.flag |= 2;
        }

        serviceClient.sendRequest(msg, new RequestCallback<CallProxyResponse>() {
            @Override
            public void onResponse(CallProxyResponse res) {
                handleRegetChannelResponse(res, listner);
            }

            @Override
            public void onTimeout() {
                if (listner != null) {
                    new StringBuilder().append("regetChannel timeout reqId(").append(
                            CallUtils.toUnsignedLong(reqId)).append(")");
                    ChannelCallback.CallResponse response = new ChannelCallback.CallResponse();
                    response.resCode = 13;
                    listner.onResult(response);
                }
            }
        }, 5);
    }

    /**
     * Sends configsInfo as a ChannelConfigReq, with reqId used as seqId; the string and int info
     * collections and the version are assigned by reference, and configsInfo must be non-null.
     */
    @Override
    public final void sendCallConfigs(final int reqId, MssdkCallConfigsInfo configsInfo,
            final ChannelCallback listner) {
        ChannelConfigReq msg = new ChannelConfigReq();
        msg.appId = account.appId();
        msg.seqId = reqId;
        msg.strInfos = configsInfo.mStrInfos;
        msg.intInfos = configsInfo.mIntInfos;
        msg.version = configsInfo.version;
        new StringBuilder().append("requestChannnelConfig msg=").append(msg.toString());
        serviceClient.sendRequest(msg, new RequestCallback<ChannelConfigRes>() {
            @Override
            public void onResponse(ChannelConfigRes res) {
                handleChannelConfigResponse(res, listner);
            }

            @Override
            public void onTimeout() {
                if (listner != null) {
                    new StringBuilder().append("requestChannnelConfig timeout reqId(").append(
                            (CallUtils.toUnsignedLong(reqId))).append(")");
                    ChannelCallback.CallResponse response = new ChannelCallback.CallResponse();
                    response.resCode = 13;
                    listner.onResult(response);
                }
            }
        }, 5);
    }

    /**
     * With a listener, it stores res.sid in lastSid and reports resCode, sid and media servers;
     * the other fields are copied only for callmode 0, so modes 1 to 3 get just those three.
     * Without a listener, it ignores the response unless it is an account call that is not also a
     * uid call and carries a sid other than 0 or -1. If that sid differs from lastSid and there
     * are at least two media servers, the first server whose mSrcId is not this account's uid goes
     * to errorListener.
     */
    private void handleRequestChannelResponse(CallConnectResponse res, ChannelCallback listener, int callmode) {
        new StringBuilder().append("handleOnRequestChannelRes reqId=").append(res.reqId)
                .append(CallUtils.enabled ? ", " + res.toString() : "");
        if (listener != null) {
            lastSid = res.sid;
            ChannelCallback.CallResponse cr = new ChannelCallback.CallResponse();
            cr.resCode = res.resCode;
            cr.sid = res.sid;
            cr.msInfos.addAll(res.mediaServerInfos);

            if (callmode == 0) {
                cr.pstn2Pstn3RDSpType = res.partnerDialBackIsp;
                cr.reason = res.attachInfo.reason;
                cr.maxRtt = res.attachInfo.maxRTT;
                // waitSec is in seconds and the callback field in milliseconds: 30 becomes 30000.
                cr.callWaitTs = res.waitSec * 1000;
                cr.blockMsg = res.blockMsg;
                cr.calleeAccount = res.attachInfo.calleePhone;
                cr.vipTrialAllocRes = res.vipAllocateRes;
                cr.calleeOnlineSt = res.calleeOnlineState;
                cr.calleeUVersion = res.calleeUVersion;
                // The openVoip bitmask becomes an ordered list of modes. The uid and account
                // checks come from CallModeUtils and bits 2 and 4 are tested directly, so a mask
                // passing all four yields [1, 2, 3, 4], with each mode at most once.
                if (CallModeUtils.isUidCall(res.attachInfo.openVoip)) {
                    cr.callModeQuence.add(1);
                }
                if (CallModeUtils.isAccountCall(res.attachInfo.openVoip)) {
                    cr.callModeQuence.add(2);
                }
                if ((res.attachInfo.openVoip & 2) == 2) {
                    cr.callModeQuence.add(3);
                }
                if ((res.attachInfo.openVoip & 4) == 4) {
                    cr.callModeQuence.add(4);
                }

                // For a uid call, copy the callees from the response in priority order
                if (CallModeUtils.isUidCall(res.attachInfo.openVoip)) {
                    // Priority is the position in callerInfos, starting at 0, so the third entry
                    // gets 2; uidType is 1 only when the entry's appId matches this account's.
                    int i = 0;
                    for (CallerInfo info : res.attachInfo.callerInfos) {

                        CallUidUser user = new CallUidUser();
                        user.uid = info.uid;
                        user.uidType = (byte) (info.appId == account.appId() ? 1 : 0);
                        user.callPriority = (byte) (i++);
                        cr.callUidUser.add(user);
                    }
                }
                // A non-empty callee number must parse as a long: "0044" becomes "+44" because
                // leading zeros are dropped, while text that is not numeric or is too large for a
                // long clears the field to an empty string.
                if (!TextUtils.isEmpty(cr.calleeAccount)) {
                    try {
                        cr.calleeAccount = "+" + Long.valueOf(cr.calleeAccount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cr.calleeAccount = "";
                    }
                }

                cr.yyMeetLinePhones.addAll(res.yyMeetLinePhones);
            }

            listener.onResult(cr);
        } else {
            boolean isUidCall = CallModeUtils.isUidCall(res.attachInfo.openVoip);
            boolean isAcctCall = CallModeUtils.isAccountCall(res.attachInfo.openVoip);
            if (!isAcctCall || isUidCall || res.sid == 0 || res.sid == -1) {
                return ;
            }
            // lastSid is written only when a listener was present, so this compares against the
            // sid last delivered to a caller, or 0 before any was.
            if (res.sid != lastSid) {
                int anotherUid = 0;
                // With fewer than two servers, or when every server carries this account's uid,
                // anotherUid stays 0 and nothing is reported.
                if (res.mediaServerInfos != null && res.mediaServerInfos.size() > 1) {
                    for (int i = 0; i < res.mediaServerInfos.size(); i++) {
                        if (res.mediaServerInfos.get(i).mSrcId != account.uid()) {
                            anotherUid = res.mediaServerInfos.get(i).mSrcId;
                            break;
                        }
                    }
                }
                if (anotherUid != 0) {
                    Logger.error(TAG, "recv invaild requestchannel res remoteUid(" + CallUtils.toUnsignedLong
                            (anotherUid) + ")");
                    errorListener.onInvalidChannel(res.sid, anotherUid);
                }
            }
        }
    }

    /**
     * Packs the allocation response into a single PYYMediaServerInfo with source, pip uid,
     * timestamp, cookie and both proxy lists. resCode is set to 0 for any response that arrives,
     * so a caller sees failure only as the timeout code 13.
     */
    private static void handleJoinChannelResponse(CallAllocResponse res, ChannelCallback listener) {
        new StringBuilder().append("handleOnJoinChannelRes reqId=").append(res.reqId);
        if (listener != null) {
            PYYMediaServerInfo msInfo = new PYYMediaServerInfo();
            msInfo.mSrcId = res.srcId;
            msInfo.mPipUid = res.uid;
            msInfo.mTimestamp = res.timestamp;
            msInfo.mCookie = res.cookie;
            msInfo.mMediaProxyInfo = res.mediaProxyInfos;
            msInfo.mVideoProxyInfo = res.videoProxyInfos;

            ChannelCallback.CallResponse cr = new ChannelCallback.CallResponse();
            cr.sid = res.sid;
            cr.resCode = 0;

            cr.msInfos.add(msInfo);
            listener.onResult(cr);
        }
    }

    /**
     * Reports only the sid with resCode 0; with a null listener the response is dropped.
     */
    private static void handleLeaveChannelResponse(CallStatusResponse res, ChannelCallback listner) {
        new StringBuilder().append("handleOnLeaveChannelRes reqId=").append(
                CallUtils.toUnsignedLong(res.reqId));
        if (listner != null) {
            ChannelCallback.CallResponse cr = new ChannelCallback.CallResponse();
            cr.sid = res.sid;
            cr.resCode = 0;
            listner.onResult(cr);
        }
    }

    /**
     * Same shape as the join handler but without timestamp or cookie, which keep
     * PYYMediaServerInfo's defaults.
     */
    private static void handleRegetChannelResponse(CallProxyResponse res, ChannelCallback listner) {
        new StringBuilder().append("handleOnRegetChannelRes reqId=").append(res.reqId);
        if (listner != null) {
            PYYMediaServerInfo msInfo = new PYYMediaServerInfo();
            msInfo.mSrcId = res.srcId;
            msInfo.mPipUid = res.uid;
            msInfo.mMediaProxyInfo = res.mediaProxyInfos;
            msInfo.mVideoProxyInfo = res.videoProxyInfos;
            ChannelCallback.CallResponse cr = new ChannelCallback.CallResponse();
            cr.sid = res.sid;
            cr.resCode = 0;

            cr.msInfos.add(msInfo);
            listner.onResult(cr);
        }
    }

    /**
     * Hands back only extraModes from the config response, with resCode 0.
     */
    private static void handleChannelConfigResponse(ChannelConfigRes res, ChannelCallback listner) {
        new StringBuilder().append("handleOnGetMSCallConfigRes seqId=").append(res.seqId)
                .append(" res=").append(res.toString());
        if (listner != null) {
            ChannelCallback.CallResponse cr = new ChannelCallback.CallResponse();
            cr.resCode = 0;
            cr.extraModes = res.extraModes;
            listner.onResult(cr);
        }
    }
}
