/*
 * Builds and sends the LBS login request that returns linkd addresses and account data, then turns
 * the server's reply into a result Bundle for the caller's listener. doExecute builds the message
 * with getRequest, records stats and sends it through the shared state. The reply reaches
 * handleLoginResponse either through the send callback or through deliverResponse. On code 200 the
 * TCP and UDP linkd lists, the account fields and the new LBS addresses are stored on the
 * UserAccount and the state, and then the listener gets code 0. Other codes are mapped to listener
 * codes, and most are also sent as error events. A serviceId other than -1 replaces
 * LoginLbsReq.URI for stats and getUri.
 */
package sg.bigo.sdk.network.hello.lbs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.handshake.proto.DeviceEntry;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.hello.proto.lbs.LoginLbsAuthType;
import sg.bigo.sdk.network.hello.proto.lbs.LoginLbsReq;
import sg.bigo.sdk.network.hello.proto.lbs.LoginLbsRes;
import sg.bigo.sdk.network.lbs.LbsOperation;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.util.AppUtil;
import sg.bigo.sdk.network.util.CrazyHelper;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.sdk.network.util.NetworkUtils;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.HeaderFlags;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class LbsGetLinkdRequest extends LbsOperation {
    /**
     * FLAG_BASE and FLAG_DEFAULT share the value 1; the other flags are the single bits 2, 4, 8
     * and 16.
     */
    public static final short FLAG_BASE = 1;
    public static final short FLAG_DEFAULT = 1;
    public static final short FLAG_EXTENDED = (short) 4;
    public static final short FLAG_FORCE = (short) 16;
    public static final short FLAG_RETRY = (short) 8;
    public static final short FLAG_SECURE = (short) 2;
    private static final String TAG = "LbsGetLinkd";
    private String account;
    private LoginLbsAuthType authType;
    private byte[] authToken;
    /**
     * May be null; every deliver method then drops the result without notice.
     */
    private AccountResultListener resultCallback;
    private String clientInfo;
    /**
     * Sent as req.uid only for COOKIE logins. Only the constructor that takes a userId sets it;
     * otherwise it stays 0.
     */
    private int extraUserId;
    private UserAccount userSession;
    /**
     * -1 means no override, so getUri, the stats in doExecute and onResponse, and reportError use
     * LoginLbsReq.URI. Only the first constructor sets it.
     */
    private int serviceId = -1;
    private short statusFlags = (short) 0;

    /**
     * This is the only constructor that sets clientInfo, statusFlags and serviceId. Requests built
     * through the other constructors send a null auxData and use the default URI.
     */
    public LbsGetLinkdRequest(String opName, Context context, LbsManager lbsManager, UserAccount userAccountInfo, EventListener eventListener, AccountResultListener accountResultListener, LoginLbsAuthType loginLbsAuthType, String account, byte[] authToken, String clientInfo, short statusFlags, int serviceId) {
        super(opName, context, lbsManager, eventListener);
        this.userSession = userAccountInfo;
        this.resultCallback = accountResultListener;
        this.authType = loginLbsAuthType;
        this.authToken = authToken;
        this.account = account;
        this.clientInfo = clientInfo;
        this.statusFlags = statusFlags;
        this.serviceId = serviceId;
    }

    /**
     * Chains through the account constructor to the private base one, then adds the uid that
     * getRequest sends for COOKIE logins.
     */
    public LbsGetLinkdRequest(String opName, Context context, LbsManager lbsManager, UserAccount userAccountInfo, EventListener eventListener, AccountResultListener accountResultListener, LoginLbsAuthType loginLbsAuthType, int userId, String account, byte[] authToken) {
        this(opName, context, lbsManager, userAccountInfo, eventListener, accountResultListener, loginLbsAuthType, account, authToken);
        this.extraUserId = userId;
    }

    /**
     * Shared base for the shorter public constructors. It leaves account, clientInfo and
     * extraUserId at their defaults and serviceId at -1.
     */
    private LbsGetLinkdRequest(String opName, Context context, LbsManager lbsManager, UserAccount userAccountInfo, EventListener eventListener, AccountResultListener accountResultListener, LoginLbsAuthType loginLbsAuthType, byte[] authToken) {
        super(opName, context, lbsManager, eventListener);
        this.userSession = userAccountInfo;
        this.resultCallback = accountResultListener;
        this.authType = loginLbsAuthType;
        this.authToken = authToken;
    }

    public LbsGetLinkdRequest(String opName, Context context, LbsManager lbsManager, UserAccount userAccountInfo, EventListener eventListener, AccountResultListener accountResultListener, LoginLbsAuthType loginLbsAuthType, String account, byte[] authToken) {
        this(opName, context, lbsManager, userAccountInfo, eventListener, accountResultListener, loginLbsAuthType, authToken);
        this.account = account;
    }

    @Override
    public final boolean isSameRequest(Object obj) {
        return obj instanceof LbsGetLinkdRequest;
    }

    @Override
    public final ProtoMessage getRequest() {
        LoginLbsReq req = new LoginLbsReq();
        req.appId = AppConfig.getInstance().appKey;
        req.appSecret = AppConfig.getInstance().appSecret;
        req.authType = this.authType;
        req.userId = this.account;
        req.deviceId = DeviceId.getDeviceId(this.context);
        req.sdkVersion = AppUtil.getVersionCode(this.context);
        // The header combines the mapped current network type with the configured protocol
        // version.
        req.userFlag = HeaderFlags.buildHeader(HeaderFlags.mapFlagValue(SystemInfoUtils.getNetworkType(this.context)), AppConfig.getInstance().protoVer);
        req.curPhone = 0;
        req.curDev = Build.MODEL;
        req.defaultLbsVersion = this.state.getDefaultLbsVersion2();
        // Sets bit 0 of auxFlag and keeps any bits the message already had.
        req.auxFlag |= 1;
        req.auxData = this.clientInfo;
        req.channel = AppUtil.getChannel(this.context);
        req.extraFlag = (short) 1;
        req.lang = SystemInfoUtils.getLanguageType(this.context);
        req.seqId = this.state.nextSeqId();
        req.backupLbsVersion = this.state.getBackupLbsVersion2();
        // COOKIE, PASSWD and OAUTH fall through so that they also carry the token
        switch (this.authType) {
            // Only COOKIE sends extraUserId as uid. By falling through, it also calls
            // markLoginWithPasswordDepth(6), as PASSWD and OAUTH do, before the token is set.
            case COOKIE:
                req.uid = this.extraUserId;
            case PASSWD:
            case OAUTH:
                CrazyHelper.getInstance().markLoginWithPasswordDepth(6);
            // PIN_CODE sets only the token and skips the depth marker.
            case PIN_CODE:
                req.token = this.authToken;
                break;
            case PINCODE_RESET:
                req.token = this.authToken;
                break;
            // Mapping logins send no token. Any other auth type leaves req.token as the message's
            // default.
            case YYUID_MAPPING:
            case NAME_MAPPING:
                req.token = null;
                break;
            default:
                break;
        }
        return req;
    }

    @Override
    public final int doExecute() {
        final ProtoMessage req = getRequest();
        new StringBuilder("LbsGetLinkd.doExecute req=").append(req.toString());
        // serviceId -1 selects LoginLbsReq.URI; any other value, such as 5, is used as the URI for
        // the start and request stats.
        int uri = this.serviceId == -1 ? LoginLbsReq.URI : this.serviceId;
        SessionStatManager.getInstance().markProtoStart(this.opName, true, uri, req.size());
        LoginProtoStat.getInstance().markRequest(uri, this);
        // On a reply the callback runs markSuccess and the response stats before handling it. A
        // timeout only calls finishType for the primary type and delivers nothing to the listener.
        this.state.sendRequest(req, new RequestCallback<LoginLbsRes>() {
            @Override
            public void onResponse(LoginLbsRes res) {
                LbsGetLinkdRequest.this.markSuccess(LbsOperation.TYPE_PRIMARY);
                LoginProtoStat instance = LoginProtoStat.getInstance();
                int i = LbsGetLinkdRequest.this.serviceId == -1 ? LoginLbsReq.URI : LbsGetLinkdRequest.this.serviceId;
                instance.markResponse(i, LbsGetLinkdRequest.this);
                LbsGetLinkdRequest.this.handleLoginResponse(res);
            }

            @Override
            public void onTimeout() {
                LbsGetLinkdRequest.this.finishType(LbsOperation.TYPE_PRIMARY);
            }
        });
        // Returns 0 right after sending; the reply arrives later through the callback.
        return 0;
    }

    @Override
    public final boolean deliverResponse(ProtoMessage protoMessage) {
        if (!(protoMessage instanceof LoginLbsRes)) {
            return false;
        }
        handleLoginResponse((LoginLbsRes) protoMessage);
        return true;
    }

    @Override
    public final ProtoMessage newResponse() {
        return new LoginLbsRes();
    }

    /**
     * Code 200 stores everything and delivers 0. Any other code is translated for the listener and
     * is reported as an event unless it is in the excluded list at the end.
     */
    private void handleLoginResponse(LoginLbsRes res) {
        new StringBuilder("handleLoginLbsRes: ").append(res.toString());
        if (res.resCode == 200) {
            String addrPrint = "==  Linkd tcp address return by LBS  ==";
            Logger.info(TAG, addrPrint);
            for (DeviceEntry addr : res.routeList) {
                Logger.info(TAG, addr.toString());
            }
            Logger.info(TAG, addrPrint);
            String udpAddrPrint = "==  Linkd udp address return by LBS  ==";
            Logger.info(TAG, udpAddrPrint);
            for (DeviceEntry addr2 : res.udpLinks) {
                Logger.info(TAG, addr2.toString());
            }
            Logger.info(TAG, udpAddrPrint);
            // Both address lists are converted to service addresses and handed to the pool in one
            // call.
            this.userSession.getNetworkData().getLinkdAddressPool().setLinkdAddresses(NetworkUtils.toSvcAddresses(res.routeList), NetworkUtils.toSvcAddresses(res.udpLinks));
            // A stored uid of 0 means no earlier account, so only a non-zero uid that differs from
            // the reply triggers onAccountChanged. The log masks with 0xffffffffL to print uids as
            // unsigned; for example, -2 prints as 4294967294.
            if (this.userSession.uid() != 0 && this.userSession.uid() != res.uid) {
                StringBuilder errMsg = new StringBuilder();
                errMsg.append("login lbs result uid is not consistent with user config. res.uid=");
                errMsg.append(res.uid & 0xffffffffL);
                errMsg.append(", config.uid=");
                errMsg.append(this.userSession.uid() & 0xffffffffL);
                Logger.error(TAG, errMsg.toString());
                this.userSession.onAccountChanged(this.userSession.uid(), res.uid);
            }
            this.userSession.setRegisterUid(res.uid);
            this.userSession.setName(res.userId);
            this.userSession.setRegisterCookie(res.cookie);
            this.userSession.setServerTimestamp(res.timestamp);
            this.userSession.setStatus(res.status);
            this.userSession.setShortId(res.extraCode);
            this.userSession.setExtInfo(res.getErrInfo());
            this.userSession.setAreaCode(res.areaCode);
            // A non-positive appId is not stored, so the session keeps its previous appId.
            if (res.appId <= 0) {
                Logger.warn(TAG, "oops appId is not positive");
            } else {
                this.userSession.setAppId(res.appId);
            }
            this.userSession.setClientIp(res.clientIp);
            // Saves after all the setters have run, so the stored account holds the whole reply.
            this.userSession.save();
            // Stays empty except for OAUTH logins, where the server's lastDevId goes back to the
            // listener under access_token.
            String deviceId = "";
            // For PINCODE_RESET, a non-empty lastDevId is kept as the cached password instead of
            // being returned.
            if (this.authType == LoginLbsAuthType.PINCODE_RESET && !TextUtils.isEmpty(res.lastDevId)) {
                this.userSession.getAppStatus().setCachedPassword(res.lastDevId);
            } else if (this.authType == LoginLbsAuthType.OAUTH) {
                deviceId = res.lastDevId;
            }
            // Each version is stored with its address, so later requests send these versions
            // through getDefaultLbsVersion2 and getBackupLbsVersion2.
            this.state.saveDefaultLbsAddress2(res.defaultLbsVersion, res.defaultLbs);
            this.state.saveBackupLbsAddress2(res.backupLbsVersion, res.backupLbs);
            new StringBuilder("mAuthType: ").append(this.authType);
            // COOKIE logins pass the server's dfThreshold to DeviceId; every other auth type
            // updates the device id history instead.
            if (this.authType == LoginLbsAuthType.COOKIE) {
                DeviceId.onThresholdReceived(this.context, res.dfThreshold);
            } else {
                DeviceId.updateHistory(this.context);
            }
            new StringBuilder("mAuthType: ").append(this.authType);
            if (this.authType == LoginLbsAuthType.COOKIE) {
                DeviceId.onThresholdReceived(this.context, res.dfThreshold);
            } else {
                DeviceId.updateHistory(this.context);
            }
            // Success reports code 0 with res.extInfo rather than getErrInfo, and auth_type is the
            // enum ordinal.
            deliverResult(0, null, res.extInfo, deviceId, this.authType.ordinal(), res.uid, res.extraCode, res.status);
        } else {
            StringBuilder sb = new StringBuilder("lbs login fail: ");
            sb.append(res.resCode);
            sb.append(", res.aux_data=");
            sb.append(res.auxData);
            // 431 clears the registered uid and keeps the third-party user id, and 432 stores the
            // returned uid; both pass the server code through unchanged.
            if (res.resCode == 431) {
                this.userSession.setRegisterUid(0);
                this.userSession.setThirdUserId(res.thirdUserId);
                deliverResult(res.resCode, null, res.extInfo, "", this.authType.ordinal(), res.uid, res.extraCode, res.status);
            } else if (res.resCode == 432) {
                this.userSession.setRegisterUid(res.uid);
                deliverResult(res.resCode, null, res.getErrInfo(), "", this.authType.ordinal(), res.uid, res.extraCode, res.status);
            } else if (res.resCode == 526) {
                deliverResult(21, null, res.getErrInfo(), "", this.authType.ordinal(), res.uid, res.extraCode, res.status);
            } else if (res.resCode == 527) {
                deliverResult(22, null, res.getErrInfo(), "", this.authType.ordinal(), res.uid, res.extraCode, res.status);
            } else if (res.resCode == 401) {
                deliverResult(23, null, res.getErrInfo(), "", this.authType.ordinal(), res.uid, res.extraCode, res.status);
            } else if (res.resCode == 528) {
                deliverResult(23, null, res.getErrInfo(), "", this.authType.ordinal(), res.uid, res.extraCode, res.status);
            } else if (res.resCode == 530) {
                deliverResult(24, null, res.getErrInfo(), "", this.authType.ordinal(), res.uid, res.extraCode, res.status);
            } else if (res.resCode == 531) {
                String errorDesc = res.getErrInfo();
                deliverResult(25, errorDesc, errorDesc, "", this.authType.ordinal(), res.uid, res.extraCode, res.status);
            } else if (res.resCode != 421 || (res.auxFlag & 1) == 0) {
                if (res.resCode == 650) {
                    String errorDesc2 = res.getErrInfo();
                    deliverResult(33, errorDesc2, errorDesc2, "", this.authType.ordinal(), res.uid, res.extraCode, res.status);
                } else if (res.resCode == 434) {
                    // For 434, each safety argument is copied into a Bundle keyed by its decimal
                    // short key, so key 7 becomes "7", and is delivered as safety_args with code
                    // 36.
                    Bundle bundle = new Bundle();
                    for (Map.Entry<Short, String> entry : res.saftyArgs.entrySet()) {
                        bundle.putString(String.valueOf(entry.getKey()), entry.getValue());
                    }
                    deliverResultWithExtras(36, null, res.extInfo, "", this.authType.ordinal(), res.uid, res.extraCode, res.status, bundle);
                } else {
                    // Codes with no mapping reach the listener unchanged.
                    deliverResult(res.resCode, null, res.getErrInfo(), "", this.authType.ordinal(), res.uid, res.extraCode, res.status);
                }
            } else {
                deliverResult(421, res.auxData, res.getErrInfo(), "", this.authType.ordinal(), res.uid, res.extraCode, res.status);
            }
            // Codes in this list are delivered without an event. All others, including 431, 432,
            // 434 and 650, are reported as error type 2 under LoginLbsReq.URI, even when serviceId
            // overrides the stat URI.
            if (!(res.resCode == 527 || res.resCode == 530 || res.resCode == 531 || res.resCode == 526 || res.resCode == 528 || res.resCode == 453 || res.resCode == 401 || res.resCode == 404 || res.resCode == 521 || res.resCode == 524 || res.resCode == 421)) {
                EventReport event = new EventReport();
                event.eventType = 7;
                event.errorType = 2;
                event.uri = LoginLbsReq.URI;
                event.errorCode = res.resCode;
                event.putExtraIp(this.state.connectionDesc);
                this.eventReporter.onReport(event);
            }
        }
    }

    @Override
    public final void reportError() {
        LoginProtoStat instance = LoginProtoStat.getInstance();
        int i = this.serviceId == -1 ? LoginLbsReq.URI : this.serviceId;
        instance.markFailed(i, this);
        if (this.userSession.getAppStatus().foreground()) {
            EventReport event = new EventReport();
            event.eventType = 7;
            event.errorType = 1;
            event.uri = LoginLbsReq.URI;
            event.errorCode = 0;
            event.putExtraIp(this.state.connectionDesc);
            event.putExtraPassTime(this.state.getConnectedDuration());
            event.putExtraEventTime(this.startTime);
            this.eventReporter.onReport(event);
        }
    }

    @Override
    public final int getUri() {
        return this.serviceId == -1 ? LoginLbsReq.URI : this.serviceId;
    }

    private void reportFailure(int resultCode, String errorDesc) {
        deliverResult(13, null, "", "", this.authType.ordinal(), 0, 0, 0);
    }

    private void deliverResult(int resultCode, String resultData, String extInfo, String lastDevId, int authType, int uid, int shortUid, int status) {
        // Passes a new empty Bundle, so safety_args is never null on this path.
        deliverResultWithExtras(resultCode, resultData, extInfo, lastDevId, authType, uid, shortUid, status, new Bundle());
    }

    private void deliverResultWithExtras(int resultCode, String resultData, String extInfo, String lastDevId, int authType, int uid, int shortUid, int status, Bundle bundle) {
        // Without a listener the result is dropped; lastDevId travels under the access_token key.
        if (this.resultCallback != null) {
            Bundle result = new Bundle();
            result.putInt("result_code", resultCode);
            result.putString("result_data", resultData);
            result.putString("ext_info", extInfo);
            result.putString("access_token", lastDevId);
            result.putInt("auth_type", authType);
            result.putInt("user_id", uid);
            result.putInt("short_id", shortUid);
            result.putInt("res_status", status);
            result.putBundle("safety_args", bundle);
            this.resultCallback.onResult(result);
        }
    }

    @Override
    public final void onAllFailed() {
        deliverResult(13, null, "", "", this.authType.ordinal(), 0, 0, 0);
    }
}
