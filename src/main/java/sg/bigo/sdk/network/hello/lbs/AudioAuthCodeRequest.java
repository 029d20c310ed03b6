/*
 * Requests an audio auth code for a phone number over the LBS channel and hands the outcome to an
 * AccountResultListener as a Bundle. doExecute builds a PAppLoginCheck through getRequest, records
 * stats and sends it. A PAppUserInfoRes that arrives either through the send callback or through
 * deliverResponse goes to handleAuthCodeResponse. That method notifies the listener and, for most
 * failure codes, files an EventReport. Every result reaches the listener through notifyResult,
 * which does nothing when no listener was given.
 */
package sg.bigo.sdk.network.hello.lbs;

import android.content.Context;
import android.os.Bundle;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.hello.proto.lbs.PAppLoginCheck;
import sg.bigo.sdk.network.hello.proto.lbs.PAppUserInfoRes;
import sg.bigo.sdk.network.lbs.LbsOperation;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;

public final class AudioAuthCodeRequest extends LbsOperation {
    private String account;
    private AccountResultListener callback;
    private String countryCode;
    /**
     * Sent as telNo in the request, and turned into the phone string of the event built in
     * reportError.
     */
    private long phoneNumber;
    private static final String TAG = "LbsGetAudioAuthCode";

    public AudioAuthCodeRequest(String operationName, Context context, LbsManager lbsManager,
            EventListener eventListener, AccountResultListener callback, String account,
            String countryCode, long phoneNumber) {
        super(operationName, context, lbsManager, eventListener);
        this.callback = callback;
        this.account = account;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final boolean isSameRequest(Object other) {
        // Matches any other AudioAuthCodeRequest whatever its fields, so two requests for
        // different phone numbers still count as the same.
        return other instanceof AudioAuthCodeRequest;
    }

    private void handleAuthCodeResponse(PAppUserInfoRes response) {
        // On code 200 the response's uid field is passed on as the pin code and its userName as
        // the phone number. Long.valueOf expects userName to hold a decimal number; otherwise it
        // throws before the listener is called.
        if (response.resCode == 200) {
            String pinCode = Integer.toString(response.uid);
            long phoneNum = Long.valueOf(response.userName);
            Logger.info(TAG, "LbsGetAudioAuthCode, pin= " + pinCode + " , phoneNum= " + phoneNum);
            notifyResult(0, phoneNum, pinCode);
            return;
        }
        // Any other code goes to the listener as is, with phone 0 and a null pin. For example,
        // resCode 409 gives result_code 409, phone_number 0, pin_code null.
        Logger.error(TAG, "LbsGetAudioAuthCode failed, resCode:" + response.resCode);
        notifyResult(response.resCode, 0, null);
        // Codes 409 and 522 reach the listener but file no event; every other non-200 code also
        // files an errorType 2 event carrying the code and the phone string from the response.
        if (!(response.resCode == 409 || response.resCode == 522)) {
            EventReport event = new EventReport();
            event.eventType = 7;
            event.errorType = 2;
            event.uri = 780801;
            event.errorCode = response.resCode;
            event.phone = response.userName;
            event.putExtraIp(this.state.connectionDesc);
            this.eventReporter.onReport(event);
        }
    }

    @Override
    public final int doExecute() {
        // The request is built once and reused for both the size stat and the send, because each
        // getRequest call takes a new seqId from state.
        ProtoMessage request = getRequest();
        new StringBuilder().append(TAG).append(".doExecute, req:").append(request);
        SessionStatManager.getInstance().markProtoStart(this.opName, true,
                780801, request.size());
        LoginProtoStat.getInstance().markRequest(780801, this);
        // On a response the primary type is marked successful and the response stat is recorded
        // before the result is handled, so the stats are recorded before listener code runs.
        this.state.sendRequest(request, new RequestCallback<PAppUserInfoRes>() {
            @Override
            public void onResponse(PAppUserInfoRes response) {
                AudioAuthCodeRequest.this.markSuccess(LbsOperation.TYPE_PRIMARY);
                LoginProtoStat.getInstance().markResponse(780801,
                        AudioAuthCodeRequest.this);
                AudioAuthCodeRequest.this.handleAuthCodeResponse(response);
            }

            @Override
            public void onTimeout() {
                // A timeout only finishes the primary type; the listener is not notified from
                // here.
                AudioAuthCodeRequest.this.finishType(LbsOperation.TYPE_PRIMARY);
            }
        });
        // The return value is always 0; the result comes back asynchronously through the callback.
        return 0;
    }

    @Override
    public final ProtoMessage getRequest() {
        PAppLoginCheck req = new PAppLoginCheck();
        // The account is sent as appId and the country code as appSecret.
        req.appId = this.account;
        req.appSecret = this.countryCode;
        req.telNo = this.phoneNumber;
        req.seqId = this.state.nextSeqId();
        return req;
    }

    @Override
    public final boolean deliverResponse(ProtoMessage response) {
        // Returns true only when the message is a PAppUserInfoRes it handled; any other type is
        // left for the caller and returns false.
        if (response instanceof PAppUserInfoRes) {
            handleAuthCodeResponse((PAppUserInfoRes) response);
            return true;
        }
        return false;
    }

    @Override
    public final ProtoMessage newResponse() {
        // Supplies a fresh, empty instance of the one response type that deliverResponse accepts.
        return new PAppUserInfoRes();
    }

    /**
     * Always fills all three keys. On failure, phone_number is 0 and pin_code is null, so readers
     * should check result_code first.
     */
    private void notifyResult(int resId, long num, String pinCode) {
        if (this.callback != null) {
            Bundle data = new Bundle();
            data.putInt("result_code", resId);
            data.putLong("phone_number", num);
            data.putString("pin_code", pinCode);
            this.callback.onResult(data);
        }
    }

    @Override
    public final void onAllFailed() {
        Logger.error(TAG, TAG + ".onTcpFaildSendStat");
        // Reports code 13, with no phone number or pin, to the listener.
        notifyResult(13, 0, null);
    }

    @Override
    public final void reportError() {
        // Unlike the failure in handleAuthCodeResponse, this event uses errorType 1 and errorCode
        // 0, and adds the connected duration and the operation's start time.
        LoginProtoStat.getInstance().markCanceled(780801, this);
        EventReport event = new EventReport();
        event.eventType = 7;
        event.errorType = 1;
        event.uri = 780801;
        event.errorCode = 0;
        event.phone = String.valueOf(this.phoneNumber);
        event.putExtraIp(this.state.connectionDesc);
        event.putExtraPassTime(this.state.getConnectedDuration());
        event.putExtraEventTime(this.startTime);
        this.eventReporter.onReport(event);
    }

    @Override
    public final int getUri() {
        return 780801;
    }
}
