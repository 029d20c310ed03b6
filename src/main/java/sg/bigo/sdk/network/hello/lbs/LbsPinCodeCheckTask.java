/*
 * Sends a pin-code check request through the shared LBS state and turns the reply into a Bundle
 * for the AccountResultListener. doExecute builds the message with getRequest, records start
 * statistics and sends it. A reply arriving through the inline callback or through deliverResponse
 * goes to handlePinCodeResponse either way. On resCode 200 the returned default and backup LBS
 * addresses are saved before the listener gets the cookie and salt. Other codes produce a failure
 * Bundle and, outside a skip list, an error EventReport.
 */
package sg.bigo.sdk.network.hello.lbs;

import android.content.Context;
import android.os.Bundle;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.hello.proto.lbs.CheckPinCodeReq;
import sg.bigo.sdk.network.hello.proto.lbs.CheckPinCodeRes;
import sg.bigo.sdk.network.lbs.LbsOperation;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.util.CrazyHelper;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;

public final class LbsPinCodeCheckTask extends LbsOperation {

    private static final String TAG = "LbsCheckPinCode";
    /**
     * May be null; both notify methods check it and then send nothing.
     */
    private AccountResultListener callback;
    private String phoneCode;
    private String phone;
    private long uid;
    private int appId;
    private int pinType;

    public LbsPinCodeCheckTask(String op, Context ctx, LbsManager lbsManager, EventListener eventHandler, AccountResultListener l,
                               String phoneCode, String phone, long uid, int appId,
                               int pinType) {
        super(op, ctx, lbsManager, eventHandler);
        this.phoneCode = phoneCode;
        this.phone = phone;
        this.uid = uid;
        this.appId = appId;
        this.callback = l;
        this.pinType = pinType;
    }

    @Override
    public final boolean isSameRequest(Object that) {
        // Any other LbsPinCodeCheckTask counts as the same request, whatever its phone, uid or pin
        // type.
        return that instanceof LbsPinCodeCheckTask;
    }

    @Override
    public final int doExecute() {
        ProtoMessage req = getRequest();
        new StringBuilder("LbsCheckPinCode.doExecute, req:").append(req);
        CrazyHelper.getInstance().markCheckPinCodeDepth(5);

        // The request size passed here comes from req.size() of the message just built.
        SessionStatManager.getInstance().markProtoStart(opName, true, 257537, req.size());
        LoginProtoStat.getInstance().markRequest(257537, this);
        // A response marks the primary type successful and records the response stat before
        // handling it. A timeout only finishes the primary type and tells the listener nothing
        // from here.
        state.sendRequest(req, new RequestCallback<CheckPinCodeRes>() {
            @Override
            public void onResponse(CheckPinCodeRes res) {
                markSuccess(TYPE_PRIMARY);
                LoginProtoStat.getInstance().markResponse(257537, LbsPinCodeCheckTask.this);
                handlePinCodeResponse(res);
            }

            @Override
            public void onTimeout() {
                finishType(TYPE_PRIMARY);
            }
        });
        // The return value carries no result; the listener hears only from the response,
        // onAllFailed or failure paths.
        return 0;
    }

    @Override
    public final ProtoMessage getRequest() {
        CheckPinCodeReq req = new CheckPinCodeReq();
        req.appId = phoneCode;
        req.appSecret = phone;
        req.telNo = uid;
        // Takes a value from state.nextSeqId() each time getRequest runs, so a rebuilt request
        // does not reuse the earlier sequence id.
        req.seqId = state.nextSeqId();
        req.pinCode = (short) appId;
        req.deviceId = DeviceId.getDeviceId(context);
        req.bitFlag = pinType;
        req.nvPinCode = String.valueOf(appId);
        // These are the versions that saveDefaultLbsAddress2 and saveBackupLbsAddress2 replace
        // when the check succeeds.
        req.defaultLbsVersion = state.getDefaultLbsVersion2();
        req.backupLbsVersion = state.getBackupLbsVersion2();
        req.linkedStep = state.getSessionType();
        return req;
    }

    @Override
    public final boolean deliverResponse(ProtoMessage res) {
        // Returns true only when res is a CheckPinCodeRes and has been handled; any other message
        // is left alone and false is returned.
        if (res instanceof CheckPinCodeRes) {
            handlePinCodeResponse((CheckPinCodeRes) res);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final ProtoMessage newResponse() {
        return new CheckPinCodeRes();
    }

    @Override
    public final int getUri() {
        return 257537;
    }

    private void handlePinCodeResponse(CheckPinCodeRes res) {
        Logger.info(TAG, "handleCheckPinCodeRes: " + res);
        // 200 is the only code treated as success; the Bundle then carries result_code 0.
        if (res.resCode == 200) {
            Logger.info(TAG, "LbsCheckPinCode success!! login info:" + res.loginInfo);
            state.saveDefaultLbsAddress2(res.defaultLbsVersion, res.defaultLbs);
            state.saveBackupLbsAddress2(res.backupLbsVersion, res.backupLbs);
            notifySuccess(res.loginInfo.cookie, res.salt);
        } else {
            Logger.error(TAG, "LbsCheckPinCode failed, resCode:" + res.resCode);
            // These stay null unless resCode is 409, so every other failure Bundle holds nulls for
            // cookie, password and nick.
            byte[] cookie = null;
            String passwordMD5 = null;
            String phoneUserNick = null;
            if (res.resCode == 409) {
                Logger.warn(TAG, "this phone is already registered:" + this.uid + "->" + res.loginInfo);
                if (res.loginInfo != null) {
                    cookie = res.loginInfo.cookie;
                    passwordMD5 = res.loginInfo.passwd;
                }
                phoneUserNick = res.prevPhoneUserNick;
            }
            // The listener is told before any event report is built, so a report problem cannot
            // hold back the callback.
            notifyFailure(res.resCode, cookie, res.salt, passwordMD5, phoneUserNick);

            // For example, resCode 500 passes all six checks and is reported with errorType 2,
            // while 409 reaches the listener but is not reported.
            if (res.resCode != 409
                    && res.resCode != 524
                    && res.resCode != 521
                    && res.resCode != 420 && res.resCode != 453
                    && res.resCode != 531) {// don't report these errors
                EventReport ep = new EventReport();
                ep.eventType = 7;
                ep.errorType = 2;
                ep.uri = 257537;
                ep.errorCode = res.resCode;
                // The phone comes from the response's telNo here, whereas reportError uses this
                // task's uid.
                ep.phone = res.telNo;
                ep.putExtraIp(state.connectionDesc);
                eventReporter.onReport(ep);
            }
        }
    }

    @Override
    public final void onAllFailed() {
        Logger.error(TAG, "LbsCheckPinCode.onAllFailed");
        // No response exists here, so code 13 goes out with every byte and string field null.
        notifyFailure(13, null, null, null, null);
    }

    @Override
    public final void reportError() {
        LoginProtoStat.getInstance().markFailed(257537, this);
        EventReport ep = new EventReport();
        ep.eventType = 7;
        ep.errorType = 1;
        ep.uri = 257537;
        ep.errorCode = 0;
        ep.phone = String.valueOf(uid);
        ep.putExtraIp(state.connectionDesc);
        ep.putExtraPassTime(state.getConnectedDuration());
        ep.putExtraEventTime(startTime);
        eventReporter.onReport(ep);
    }

    /**
     * Puts result_code 0 with the cookie and salt bytes under the keys cookie and salt.
     */
    private void notifySuccess(byte[] saltedCookie, byte[] salt) {
        if (callback != null) {
            Bundle res = new Bundle();
            res.putInt("result_code", 0);
            res.putByteArray("cookie", saltedCookie);
            res.putByteArray("salt", salt);
            callback.onResult(res);
        }
    }

    /**
     * Uses the same cookie and salt keys as notifySuccess, adding password_md5 and
     * prevPhoneUserNick; null values are still put so the keys always exist.
     */
    private void notifyFailure(int errCode, byte[] saltedCookie, byte[] salt, String passwordMD5, String
            userNickName) {
        if (callback != null) {
            Bundle res = new Bundle();
            res.putInt("result_code", errCode);
            res.putByteArray("cookie", saltedCookie);
            res.putByteArray("salt", salt);
            res.putString("password_md5", passwordMD5);
            res.putString("prevPhoneUserNick", userNickName);
            callback.onResult(res);
        }
    }
}
