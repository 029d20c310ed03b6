/*
 * Submits a captcha validation result for a challenge over the LBS channel and passes the server's
 * code and response string to an AccountResultListener. getRequest packs the challenge, validation
 * type and data into a GeeValidateReq, and doExecute records stats and sends it. A GeeValidateRes
 * from either the send callback or deliverResponse goes to handleGeeValidateResponse. That method
 * notifies the listener and files an errorType 2 event for any code other than 200. onAllFailed
 * notifies with code 13, and reportError records a cancel stat and an errorType 1 event.
 */
package sg.bigo.sdk.network.hello.lbs;

import android.content.Context;
import android.os.Bundle;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.hello.proto.lbs.GeeValidateReq;
import sg.bigo.sdk.network.hello.proto.lbs.GeeValidateRes;
import sg.bigo.sdk.network.lbs.LbsManager;
import sg.bigo.sdk.network.lbs.LbsOperation;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;

public final class GeeValidateRequest extends LbsOperation {
    private AccountResultListener callback;

    private String challenge;

    private String validateData;

    private int validateType;

    private static final String TAG = "LbsGeeValidate";

    /**
     * Bundle key under which listeners read the validation response string, next to "result_code".
     */
    public static final String RESPONSE_KEY = "key_gee_validate_response";

    /**
     * The listener is notified before the code is checked, so failures reach it too.
     */
    private void handleGeeValidateResponse(GeeValidateRes geeValidateRes) {

        Logger.info(TAG, "handleGeeValidate res= " + geeValidateRes);
        notifyResult(geeValidateRes.resCode, geeValidateRes.response);
        // Only 200 counts as success here; unlike the picture request, no second code is exempt.
        // For example, resCode 301 notifies and also files an event with errorCode 301.
        if (geeValidateRes.resCode != 200) {
            Logger.error(TAG, "handleGeeValidate failed ");
            EventReport event = new EventReport();
            event.eventType = 7;
            event.errorType = 2;
            event.uri = GeeValidateReq.URI;
            event.errorCode = geeValidateRes.resCode;
            event.putExtraIp(this.state.connectionDesc);
            this.eventReporter.onReport(event);
        }
    }

    public GeeValidateRequest(String operationName, Context context, LbsManager lbsManager,
            EventListener eventListener, AccountResultListener callback, String challenge,
            int validateType, String validateData) {
        super(operationName, context, lbsManager, eventListener);
        this.callback = callback;
        this.challenge = challenge;
        this.validateType = validateType;
        this.validateData = validateData;
    }

    @Override
    public final ProtoMessage getRequest() {
        GeeValidateReq req = new GeeValidateReq();
        // The app key comes from the global AppConfig.
        req.appId = AppConfig.getInstance().appKey;
        // The challenge is sent as userId, the validation type as geeType and the validation data
        // as validateStr.
        req.userId = this.challenge;
        req.geeType = this.validateType;
        // Each call takes a new sequence id from state, so doExecute builds the request only once.
        req.seqId = this.state.nextSeqId();
        req.validateStr = this.validateData;
        return req;
    }

    @Override
    public final boolean deliverResponse(ProtoMessage response) {
        // Returns true only for a GeeValidateRes, after handling it; other messages return false
        // untouched.
        if (response instanceof GeeValidateRes) {
            handleGeeValidateResponse((GeeValidateRes) response);
            return true;
        }
        return false;
    }

    @Override
    public final ProtoMessage newResponse() {
        return new GeeValidateRes();
    }

    @Override
    public final boolean isSameRequest(Object other) {
        // Type-only match: any GeeValidateRequest counts as the same request, whatever its
        // challenge or data.
        return other instanceof GeeValidateRequest;
    }

    @Override
    public final int doExecute() {
        ProtoMessage request = getRequest();
        new StringBuilder().append(TAG).append(".doExecute, req:").append(request);
        // The size stat and the send use the same request object, so the recorded size and seqId
        // match what goes out.
        SessionStatManager.getInstance().markProtoStart(this.opName, true, GeeValidateReq.URI,
                request.size());
        LoginProtoStat.getInstance().markRequest(GeeValidateReq.URI, this);
        // A response marks primary success and records the response stat before handling. A
        // timeout only finishes the primary type and does not notify the listener.
        this.state.sendRequest(request, new RequestCallback<GeeValidateRes>() {
            @Override
            public void onResponse(GeeValidateRes response) {
                GeeValidateRequest.this.markSuccess(LbsOperation.TYPE_PRIMARY);
                LoginProtoStat.getInstance().markResponse(GeeValidateReq.URI, GeeValidateRequest.this);
                GeeValidateRequest.this.handleGeeValidateResponse(response);
            }

            @Override
            public void onTimeout() {
                GeeValidateRequest.this.finishType(LbsOperation.TYPE_PRIMARY);
            }
        });
        // Always 0; results arrive later through the callback.
        return 0;
    }

    @Override
    public final int getUri() {
        return GeeValidateReq.URI;
    }

    /**
     * Skipped entirely when the listener is null. A null response string is still stored under
     * RESPONSE_KEY.
     */
    private void notifyResult(int resId, String geeValidateRes) {
        if (this.callback != null) {
            Bundle data = new Bundle();
            data.putInt("result_code", resId);
            data.putString(RESPONSE_KEY, geeValidateRes);
            this.callback.onResult(data);
        }
    }

    @Override
    public final void onAllFailed() {
        Logger.error(TAG, TAG + ".onAllFailed");
        // The listener receives code 13 with a null response string.
        notifyResult(13, null);
    }

    @Override
    public final void reportError() {
        // The cancel stat comes first. The event then carries errorCode 0, the connected duration
        // and the start time, and unlike the response failure event it has no server code.
        LoginProtoStat.getInstance().markCanceled(GeeValidateReq.URI, this);
        EventReport event = new EventReport();
        event.eventType = 7;
        event.errorType = 1;
        event.uri = GeeValidateReq.URI;
        event.errorCode = 0;
        event.putExtraIp(this.state.connectionDesc);
        event.putExtraPassTime(this.state.getConnectedDuration());
        event.putExtraEventTime(this.startTime);
        this.eventReporter.onReport(event);
    }
}
