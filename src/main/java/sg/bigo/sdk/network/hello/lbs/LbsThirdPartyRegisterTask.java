/*
 * Registers a third-party account over LBS, then loads the server's linkd addresses and account
 * data into the UserAccount and reports a Bundle to the listener. doExecute sends the message from
 * getRequest. The reply comes through the RequestCallback or deliverResponse, and both call
 * handleRegisterResponse. On resCode 200 the account is updated and saved, the default LBS address
 * is stored and code 0 is delivered. Other codes are mapped to client codes, and those outside a
 * skip list are also sent as an EventReport. Every listener call goes through deliverResult.
 */
package sg.bigo.sdk.network.hello.lbs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.handshake.proto.DeviceEntry;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.hello.proto.lbs.AppThirdPartyRegister;
import sg.bigo.sdk.network.hello.proto.lbs.AppThirdPartyRegisterRes;
import sg.bigo.sdk.network.lbs.LbsOperation;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.util.AppUtil;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.sdk.network.util.NetworkUtils;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;

public final class LbsThirdPartyRegisterTask extends LbsOperation {
    private static final String TAG = "LbsAppThirdPartyRegister";

    private AccountResultListener callback;
    private String appKey;
    /**
     * Receives addresses and registration data on success; reportError also reads its app status.
     */
    private UserAccount account;

    public LbsThirdPartyRegisterTask(String session, Context ctx,
                                     LbsManager lbsManager,
                                     UserAccount c, EventListener eventHandler,
                                     AccountResultListener l,
                                     String appKey) {
        super(session, ctx, lbsManager, eventHandler);
        this.appKey = appKey;
        account = c;
        callback = l;
    }

    @Override
    public final boolean isSameRequest(Object that) {
        // Every other LbsThirdPartyRegisterTask is treated as the same request.
        return that instanceof LbsThirdPartyRegisterTask;
    }

    @Override
    public final int doExecute() {
        ProtoMessage req = getRequest();
        new StringBuilder("LbsAppThirdPartyRegister.doExecute req=").append(req);
        SessionStatManager.getInstance().markProtoStart(opName, true, AppThirdPartyRegister.URI, req.size());
        LoginProtoStat.getInstance().markRequest(AppThirdPartyRegister.URI, this);
        // A response marks the primary type successful before handling. A timeout only finishes
        // the primary type without calling the listener.
        state.sendRequest(req, new RequestCallback<AppThirdPartyRegisterRes>() {
            @Override
            public void onResponse(AppThirdPartyRegisterRes res) {
                markSuccess(TYPE_PRIMARY);
                LoginProtoStat.getInstance().markResponse(AppThirdPartyRegister.URI, LbsThirdPartyRegisterTask.this);
                handleRegisterResponse(res);
            }

            @Override
            public void onTimeout() {
                finishType(TYPE_PRIMARY);
            }
        });
        return 0;
    }

    @Override
    public final ProtoMessage getRequest() {
        AppThirdPartyRegister req = new AppThirdPartyRegister();
        // The app credentials come from the AppConfig singleton, not the constructor; the
        // constructor's appKey goes into userId.
        req.appId = AppConfig.getInstance().appKey;
        req.appSecret = AppConfig.getInstance().appSecret;
        req.userId = appKey;
        req.deviceId = DeviceId.getDeviceId(context);
        req.sdkVersion = AppUtil.getVersionCode(context);
        req.devName = Build.MODEL;
        req.defaultLbsVersion = state.getDefaultLbsVersion2();
        req.channel = AppUtil.getChannel(context);
        req.osType = 1;
        return req;
    }

    @Override
    public final boolean deliverResponse(ProtoMessage res) {
        if (res instanceof AppThirdPartyRegisterRes) {
            handleRegisterResponse((AppThirdPartyRegisterRes) res);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final ProtoMessage newResponse() {
        return new AppThirdPartyRegisterRes();
    }

    @Override
    public final int getUri() {
        return AppThirdPartyRegister.URI;
    }

    @SuppressWarnings({"unused", "SameParameterValue"})
    private void notifyFailure(int retCode, String dbg) {
        deliverResult(13, null, "", "", 0, 0, 0);
    }

    private void handleRegisterResponse(AppThirdPartyRegisterRes res) {
        new StringBuilder("handleThirdPartyRegisterRes: ").append(res);
        if (res.resCode == 200) {
            Logger.info(TAG, "==  Linkd tcp address return by LBS  ==");
            // Logs each TCP entry and then each UDP entry, each list between matching marker
            // lines.
            for (DeviceEntry addr : res.linkds) {
                Logger.info(TAG, addr.toString());
            }
            Logger.info(TAG, "==  Linkd tcp address return by LBS  ==");
            Logger.info(TAG, "==  Linkd udp address return by LBS  ==");
            for (DeviceEntry addr : res.udpLinkds) {
                Logger.info(TAG, addr.toString());
            }
            Logger.info(TAG, "==  Linkd udp address return by LBS  ==");
            // Both lists are converted with NetworkUtils.toSvcAddresses and set together, TCP
            // first and UDP second.
            account.getNetworkData().getLinkdAddressPool().setLinkdAddresses(NetworkUtils.toSvcAddresses(res.linkds),
                    NetworkUtils.toSvcAddresses(res.udpLinkds));
            // Values are logged unsigned through the 0xFFFFFFFFL mask, so uid -1 appears as
            // 4294967295. onAccountChanged runs before setRegisterUid, so it receives the uid held
            // before this response.
            if (account.uid() != res.uid) {
                Logger.error(TAG, "login lbs result uid is not consistent " +
                        "with user config. res.uid=" + (0xFFFFFFFFL & res.uid) +
                        ", config.uid=" + (0xFFFFFFFFL & account.uid()));
                account.onAccountChanged(account.uid(), res.uid);
            }
            account.setRegisterUid(res.uid);
            account.setName(res.userId);
            account.setRegisterCookie(res.cookie);
            account.setServerTimestamp(res.timestamp);
            account.setStatus(res.status);
            account.setShortId(res.shortId);
            account.setExtInfo(res.extInfo);
            // A zero or negative appId is not stored, so the account keeps its previous appId.
            if (res.appId <= 0) {
                Logger.warn(TAG, "oops appId is not positive");
            } else {
                account.setAppId(res.appId);
            }
            account.setClientIp(res.clientIp);
            // Runs after every setter above, so one save covers all of them.
            account.save();
            state.saveDefaultLbsAddress2(res.defaultLbsVersion, res.defaultLbs);
            // On success result_data is null and ext_info carries the response's extInfo.
            deliverResult(0, null, res.extInfo, "", res.uid, res.shortId, res.status);
        } else {
            new StringBuilder("lbs login fail: ").append(res.resCode).append(", res.aux_data=").append(res.auxData);

            // Maps 526 to 21, 527 to 22, both 401 and 528 to 23, 530 to 24, 531 to 25 with extInfo
            // as result_data, keeps 421 with auxData as result_data, and maps 650 to 33 with
            // extInfo. Any other code passes through unchanged; for example, 404 arrives as
            // result_code 404.
            if (res.resCode == 526) {
                deliverResult(21, null, res.getErrInfo(), "", res.uid,
                        res.shortId, res.status);
            } else if (res.resCode == 527) {
                deliverResult(22, null, res.getErrInfo(), "", res.uid,
                        res.shortId, res.status);
            } else if (res.resCode == 401) {
                deliverResult(23, null, res.getErrInfo(), "", res.uid,
                        res.shortId, res.status);
            } else if (res.resCode == 528) {
                deliverResult(23, null, res.getErrInfo(), "", res.uid,
                        res.shortId, res.status);
            } else if (res.resCode == 530) {
                deliverResult(24, null, res.getErrInfo(), "", res.uid,
                        res.shortId, res.status);
            } else if (res.resCode == 531) {
                deliverResult(25, res.extInfo, res.getErrInfo(), "", res.uid,
                        res.shortId, res.status);
            } else if (res.resCode == 421) {
                deliverResult(421, res.auxData, res.getErrInfo(), "", res.uid,
                        res.shortId, res.status);
            } else if (res.resCode == 650) {
                deliverResult(33, res.extInfo, res.getErrInfo(), "", res.uid,
                        res.shortId, res.status);
            } else {
                deliverResult(res.resCode, null, res.getErrInfo(), "", res.uid, res.shortId, res.status);
            }
            // The skip list includes 404 and 421 but not 650, so a 650 reply is reported even
            // though it was mapped to 33 above.
            if (res.resCode != 527 && res.resCode != 530
                    && res.resCode != 531 && res.resCode != 526 && res.resCode != 528 &&
                    res.resCode != 453 && res.resCode != 401 && res.resCode != 404 &&
                    res.resCode != 521 && res.resCode != 524 && res.resCode != 421) {
                EventReport ep = new EventReport();
                ep.eventType = 7;
                ep.errorType = 2;
                ep.uri = AppThirdPartyRegister.URI;
                ep.errorCode = res.resCode;
                ep.putExtraIp(state.connectionDesc);
                eventReporter.onReport(ep);
            }
        }
    }

    @Override
    public final void reportError() {
        LoginProtoStat.getInstance().markFailed(AppThirdPartyRegister.URI, this);
        // The failure stat is always recorded, but the EventReport is sent only while the account
        // reports the app in the foreground.
        if (account.getAppStatus().foreground()) {
            EventReport ep = new EventReport();
            ep.eventType = 7;
            ep.errorType = 1;
            ep.uri = AppThirdPartyRegister.URI;
            ep.errorCode = 0;
            ep.putExtraIp(state.connectionDesc);
            ep.putExtraPassTime(state.getConnectedDuration());
            ep.putExtraEventTime(startTime);
            eventReporter.onReport(ep);
        }
    }

    @Override
    public final void onAllFailed() {
        // With no response there is no uid, short id or status, so zeros and empty strings go out
        // with code 13.
        deliverResult(13, null, "", "", 0, 0, 0);
    }

    /**
     * authToken is stored under result_data and extInfo under ext_info; null strings are put as
     * they are.
     */
    private void deliverResult(int resCode, String authToken, String extInfo, String accessToken, int uid, int shortId,
                               int resStatus) {
        if (callback != null) {
            Bundle res = new Bundle();
            res.putInt("result_code", resCode);
            res.putString("result_data", authToken);
            res.putString("ext_info", extInfo);
            res.putString("access_token", accessToken);
            // we have uid here, set it here.
            res.putInt("user_id", uid);
            res.putInt("short_id", shortId);
            res.putInt("res_status", resStatus);
            callback.onResult(res);
        }
    }
}
