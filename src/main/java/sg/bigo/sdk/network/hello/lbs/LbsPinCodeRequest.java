/*
 * Requests a PIN code for a phone number from the LBS server and reports the outcome to the
 * caller's listener. doExecute builds a GetPinCodeReq from the constructor values, the language
 * and the session device id, records stats and sends it. The reply, through the send callback or
 * deliverResponse, goes to handlePinCodeResponse. Success delivers code 0 with the returned SMS
 * template and channel code. A failure delivers the server code and, except for three codes, also
 * sends an error event. onAllFailed delivers code 13 when no attempt succeeded.
 */
package sg.bigo.sdk.network.hello.lbs;

import android.content.Context;
import android.os.Bundle;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.hello.proto.lbs.GetPinCodeReq;
import sg.bigo.sdk.network.hello.proto.lbs.LbsExtraRes;
import sg.bigo.sdk.network.lbs.LbsOperation;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class LbsPinCodeRequest
        extends LbsOperation {
    private static final String TAG = "LbsGetPinCode";
    private String clientKey;
    private String countryCode;
    private long phoneNumber;
    private AccountResultListener resultCallback;
    /**
     * Must be non-null, because getRequest reads its device id for macAddr.
     */
    private UserAccount sessionInfo;
    /**
     * Sent unchanged as the request flag.
     */
    private int smsType;

    public LbsPinCodeRequest(String opName, Context context, LbsManager lbsManager, EventListener eventListener, AccountResultListener accountResultListener, String countryCode, String clientKey, long phoneNum, UserAccount userAccountInfo, int smsFlag) {
        super(opName, context, lbsManager, eventListener);
        this.countryCode = countryCode;
        this.clientKey = clientKey;
        this.resultCallback = accountResultListener;
        this.phoneNumber = phoneNum;
        this.sessionInfo = userAccountInfo;
        this.smsType = smsFlag;
    }


    @Override
    public final boolean isSameRequest(Object obj) {
        return obj instanceof LbsPinCodeRequest;
    }

    @Override
    public final int doExecute() {
        final ProtoMessage req = getRequest();
        new StringBuilder("LbsGetPinCode.doExecute, req:").append(req);
        SessionStatManager.getInstance().markProtoStart(this.opName, true, GetPinCodeReq.URI, req.size());
        LoginProtoStat.getInstance().markRequest(GetPinCodeReq.URI, this);
        this.state.sendRequest(req, new RequestCallback<LbsExtraRes>() {
            @Override
            public void onResponse(LbsExtraRes res) {
                LbsPinCodeRequest.this.markSuccess(LbsOperation.TYPE_PRIMARY);
                LoginProtoStat.getInstance().markResponse(GetPinCodeReq.URI, LbsPinCodeRequest.this);
                LbsPinCodeRequest.this.handlePinCodeResponse(res);
            }

            @Override
            public void onTimeout() {
                LbsPinCodeRequest.this.finishType(LbsOperation.TYPE_PRIMARY);
            }
        });
        return 0;
    }

    @Override
    public final ProtoMessage getRequest() {
        GetPinCodeReq req = new GetPinCodeReq();
        // countryCode is sent in appId and clientKey in appSecret.
        req.appId = this.countryCode;
        req.appSecret = this.clientKey;
        req.telNo = this.phoneNumber;
        req.lang = SystemInfoUtils.getLanguageType(this.context);
        // Each call draws a new sequence id.
        req.reqId = this.state.nextSeqId();
        // The device id string is sent as bytes in the default charset.
        req.macAddr = this.sessionInfo.deviceId().getBytes();
        req.flag = this.smsType;
        return req;
    }

    @Override
    public final boolean deliverResponse(ProtoMessage protoMessage) {
        if (!(protoMessage instanceof LbsExtraRes)) {
            return false;
        }
        handlePinCodeResponse((LbsExtraRes) protoMessage);
        return true;
    }

    @Override
    public final ProtoMessage newResponse() {
        return new LbsExtraRes();
    }

    private void handlePinCodeResponse(LbsExtraRes res) {
        // Success delivers inviteCode as sms_template and extFlag as channel_code, then returns,
        // so no event is sent.
        if (res.resCode == 200) {
            Logger.info(TAG, "LbsGetPinCode, sms template=" + res.inviteCode);
            deliverResult(0, res.inviteCode, res.extFlag);
            return;
        }
        Logger.error(TAG, "LbsGetPinCode failed, resCode:" + res.resCode);
        // A failure always reaches the listener first, with a null template and channel 0.
        deliverResult(res.resCode, null, (short) 0);
        EventReport event;
        // 522, 11000 and 11001 are delivered without an event. Any other failure is reported as
        // error type 2, with the response timestamp written into the event's phone field.
        if (!(res.resCode == 522 || res.resCode == 11000 || res.resCode == 11001)) {
            event = new EventReport();
            event.eventType = 7;
            event.errorType = 2;
            event.uri = GetPinCodeReq.URI;
            event.errorCode = res.resCode;
            event.phone = String.valueOf(res.timestamp);
            event.putExtraIp(this.state.connectionDesc);
            this.eventReporter.onReport(event);
        }
    }

    @Override
    public final void onAllFailed() {
        Logger.error(TAG, "LbsGetPinCode.onAllFailed");
        deliverResult(13, null, (short) 0);
    }

    @Override
    public final void reportError() {
        LoginProtoStat.getInstance().markFailed(GetPinCodeReq.URI, this);
        EventReport event = new EventReport();
        event.eventType = 7;
        event.errorType = 1;
        event.uri = GetPinCodeReq.URI;
        event.errorCode = 0;
        event.phone = String.valueOf(this.phoneNumber);
        event.putExtraIp(this.state.connectionDesc);
        event.putExtraPassTime(this.state.getConnectedDuration());
        event.putExtraEventTime(this.startTime);
        this.eventReporter.onReport(event);
    }

    private void deliverResult(int resultCode, String smsTemplate, short channel) {
        // Without a listener the result is dropped.
        if (this.resultCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_code", resultCode);
            bundle.putString("sms_template", smsTemplate);
            bundle.putShort("channel_code", channel);
            this.resultCallback.onResult(bundle);
        }
    }

    @Override
    public final int getUri() {
        return GetPinCodeReq.URI;
    }
}
