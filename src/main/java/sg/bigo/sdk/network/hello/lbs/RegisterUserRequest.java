/*
 * Registers a user with the LBS service and applies the reply to the shared UserAccount. doExecute
 * builds a PAppUserRegister through getRequest, records proto statistics and sends it through
 * state. A reply arriving through either the callback or deliverResponse goes to
 * handleRegisterResponse. On result 200 that method stores the linkd addresses, uid, cookie and
 * profile fields, saves them, persists the LBS address maps and tells the listener 0. On any other
 * result the listener gets the server code, and most codes are also reported as events.
 * onAllFailed notifies code 13, and reportError files a failure event with timing data.
 */
package sg.bigo.sdk.network.hello.lbs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.handshake.proto.DeviceEntry;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.hello.proto.lbs.PAppUserRegister;
import sg.bigo.sdk.network.hello.proto.lbs.PAppUserRegisterRes;
import sg.bigo.sdk.network.lbs.LbsOperation;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.util.AppUtil;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.sdk.network.util.NetworkUtils;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.HeaderFlags;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;

public final class RegisterUserRequest extends LbsOperation {
    private static final String TAG = "LbsRegisterUser";
    /**
     * Holds registerMode as passed by LbsManager and is sent as request.appId.
     */
    private String countryCode;
    private HashMap<String, String> extraParams;
    private String extraInfo;
    /**
     * Sent as request.appSecret.
     */
    private String languageCode;
    /**
     * Attached to the request, with flag bit 2, only when it is non-empty.
     */
    private String pinCode;
    /**
     * Sent as telNo. On success it is also stored as the account name in decimal form.
     */
    private long phone;
    private AccountResultListener resultListener;
    private boolean registerAgain;
    /**
     * Shared account state; it is updated and saved only on a 200 reply.
     */
    private UserAccount userConfig;

    public RegisterUserRequest(String opName, Context context, LbsManager lbsManager, UserAccount svcContext, EventListener eventReporter, long phone, String countryCode, String languageCode, boolean registerAgain, AccountResultListener listener, String pinCode, HashMap<String, String> extraParams, String extraInfo) {
        super(opName, context, lbsManager, eventReporter);
        this.userConfig = svcContext;
        this.phone = phone;
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        this.registerAgain = registerAgain;
        this.resultListener = listener;
        this.pinCode = pinCode;
        this.extraParams = extraParams;
        this.extraInfo = extraInfo;
    }

    @Override
    public final boolean isSameRequest(Object other) {
        // Any other RegisterUserRequest counts as the same request, whatever its phone or
        // parameters.
        return other instanceof RegisterUserRequest;
    }

    @Override
    public final int doExecute() {
        ProtoMessage protoReq = getRequest();
        new StringBuilder("PAppUserRegister=").append(protoReq.toString());
        // The size is taken from the message just built, and that build has already consumed a
        // sequence id from state.
        SessionStatManager.getInstance().markProtoStart(this.opName, true, 770817, protoReq.size());
        LoginProtoStat.getInstance().markRequest(770817, this);
        // On a response the primary attempt is marked successful before it is handled. On a
        // timeout the primary attempt is only finished and the listener is not notified.
        this.state.sendRequest(protoReq, new RequestCallback<PAppUserRegisterRes>() {
            @Override
            public void onResponse(PAppUserRegisterRes res) {
                RegisterUserRequest.this.markSuccess(LbsOperation.TYPE_PRIMARY);
                LoginProtoStat.getInstance().markResponse(770817, RegisterUserRequest.this);
                RegisterUserRequest.this.handleRegisterResponse(res);
            }

            @Override
            public void onTimeout() {
                RegisterUserRequest.this.finishType(LbsOperation.TYPE_PRIMARY);
            }
        });
        // Returns 0 right after sending; the outcome reaches the listener asynchronously.
        return 0;
    }

    @Override
    public final ProtoMessage getRequest() {
        PAppUserRegister request = new PAppUserRegister();
        request.appId = this.countryCode;
        request.appSecret = this.languageCode;
        request.devName = Build.MODEL;
        request.deviceId = DeviceId.getDeviceId(this.context);
        request.telNo = this.phone;
        request.seqId = this.state.nextSeqId();
        // flag bits: 1 register again, 8 always set, 0x10 device verify, 2 pin code attached
        request.flag = this.registerAgain ? 1 : 0;
        // For example, registerAgain true, device verify off and pin "1234" give 1|8|2 = 11; with
        // verify on and no pin the flag is 0|8|0x10 = 24.
        request.flag |= 8;
        if (HeaderFlags.isDeviceVerifyEnabled()) {
            request.flag |= 0x10;
        }
        request.extra = this.extraInfo;
        // TextUtils.isEmpty treats null and "" alike, so either value leaves bit 2 clear and
        // pinCode unset.
        if (!TextUtils.isEmpty(this.pinCode)) {
            request.pinCode = this.pinCode;
            request.flag |= 2;
        }
        request.userInfos = this.extraParams;
        request.channel = AppUtil.getChannel(this.context);
        // The stored default and backup LBS versions are sent here, and on success the reply's
        // versions and maps are saved back.
        request.defaultLbsVersion = this.state.getDefaultLbsVersion2();
        request.clientVersionCode = AppUtil.getVersionCode(this.context);
        request.backupLbsVersion = this.state.getBackupLbsVersion2();
        return request;
    }

    @Override
    public final boolean deliverResponse(ProtoMessage response) {
        // Returns false for any other message type, so the message is left unconsumed.
        if (!(response instanceof PAppUserRegisterRes)) {
            return false;
        }
        handleRegisterResponse((PAppUserRegisterRes) response);
        return true;
    }

    private void handleRegisterResponse(PAppUserRegisterRes res) {
        // The uid is masked to print as unsigned 32-bit.
        Logger.info(TAG, "handleUserRegisterRes,uid:" + (res.uid & 4294967295L) + ",res:" + res.toString());
        if (res.resCode == 200) {
            Logger.info(TAG, "==  Linkd tcp address return by LBS  ==");
            for (DeviceEntry entry : res.lbsInfos) {
                Logger.info(TAG, entry.toString());
            }
            Logger.info(TAG, "==  Linkd tcp address return by LBS  ==");
            Logger.info(TAG, "==  Linkd udp address return by LBS  ==");
            for (DeviceEntry entry : res.extraLbsList) {
                Logger.info(TAG, entry.toString());
            }
            Logger.info(TAG, "==  Linkd udp address return by LBS  ==");
            // Per the log headers, lbsInfos holds the TCP entries and extraLbsList the UDP
            // entries. Both replace the linkd address pool before any account field changes.
            this.userConfig.getNetworkData().getLinkdAddressPool().setLinkdAddresses(NetworkUtils.toSvcAddresses(res.lbsInfos), NetworkUtils.toSvcAddresses(res.extraLbsList));
            // A stored uid of 0 is accepted as is. Only a differing nonzero uid triggers
            // onAccountChanged, which is called with the old uid before setRegisterUid overwrites
            // it.
            if (!(this.userConfig.uid() == 0 || this.userConfig.uid() == res.uid)) {
                Logger.error(TAG, "handleUserRegisterRes uid is not consistent with user config. res.uid=" + (res.uid & 4294967295L) + ", config.uid=" + (4294967295L & this.userConfig.uid()));
                UserAccount userAccount = this.userConfig;
                userAccount.onAccountChanged(userAccount.uid(), res.uid);
            }
            this.userConfig.setRegisterUid(res.uid);
            // The account name becomes the decimal phone value, e.g. phone 12345 gives "12345".
            this.userConfig.setName(String.valueOf(this.phone));
            this.userConfig.setRegisterCookie(res.cookie);
            this.userConfig.setServerTimestamp(res.timestamp);
            this.userConfig.setStatus((byte) 1);
            this.userConfig.setShortId(res.shortId);
            this.userConfig.setAreaCode(res.areaCode);
            // An appId of zero or below is logged and ignored, so the previously stored appId
            // stays.
            if (res.appId <= 0) {
                Logger.warn(TAG, "oops appId is negative");
            } else {
                this.userConfig.setAppId(res.appId);
            }
            this.userConfig.setClientIp(res.clientIp);
            // save() runs after all the setters, so the persisted record includes every field set
            // above.
            this.userConfig.save();
            Logger.info(TAG, "userData after register:" + this.userConfig.toString());
            new StringBuilder("cookie:").append(Arrays.toString(res.cookie));
            this.state.saveDefaultLbsAddress2(res.defaultLbsVersion, res.defaultLbsMap);
            this.state.saveBackupLbsAddress2(res.backupLbsVersion, res.backupLbsMap);
            DeviceId.updateHistory(this.context);
            // Success is reported as result 0 with the reply's shortId, after the addresses and
            // the device history have been updated.
            notifyResult(res.getErrInfo(), 0, res.shortId, null);
            return;
        }
        Logger.error(TAG, "lbs register user fail: " + res.resCode);
        notifyResult(res.getErrInfo(), res.resCode, res.shortId, null);
        // Codes 521, 524, 420, 453 and 409 reach the listener but are not reported as events. Any
        // other non-200 code files an event with errorType 2 and the phone taken from the reply.
        if (res.resCode != 521 && res.resCode != 524 && res.resCode != 420 && res.resCode != 453 && res.resCode != 409) {
            EventReport event = new EventReport();
            event.eventType = 7;
            event.errorType = 2;
            event.uri = 770817;
            event.errorCode = res.resCode;
            event.phone = String.valueOf(res.telNo);
            event.putExtraIp(this.state.connectionDesc);
            this.eventReporter.onReport(event);
        }
    }

    @Override
    public final ProtoMessage newResponse() {
        return new PAppUserRegisterRes();
    }

    @Override
    public final void onAllFailed() {
        Logger.error(TAG, "LbsRegisterUser.onAllFailed");
        // Total failure reports result 13 with an empty ext_info and short id 0.
        notifyResult("", 13, 0, null);
    }

    @Override
    public final void reportError() {
        // Unlike the event in handleRegisterResponse, this one uses errorType 1, error code 0 and
        // this request's own phone, and adds the connected duration and start time.
        LoginProtoStat.getInstance().markFailed(770817, this);
        EventReport event = new EventReport();
        event.eventType = 7;
        event.errorType = 1;
        event.uri = 770817;
        event.errorCode = 0;
        event.phone = String.valueOf(this.phone);
        event.putExtraIp(this.state.connectionDesc);
        event.putExtraPassTime(this.state.getConnectedDuration());
        event.putExtraEventTime(this.startTime);
        this.eventReporter.onReport(event);
    }

    /**
     * Nothing is sent when no listener was given. memVersion fills short_id, and prevPhoneUserNick
     * is always null.
     */
    private void notifyResult(String ext_info, int result, int memVersion, String oldName) {
        if (this.resultListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_code", result);
            bundle.putInt("short_id", memVersion);
            bundle.putString("prevPhoneUserNick", null);
            bundle.putString("ext_info", ext_info);
            this.resultListener.onResult(bundle);
        }
    }

    @Override
    public final int getUri() {
        // Matches the uri used in the statistics calls and event reports within this class.
        return 770817;
    }
}
