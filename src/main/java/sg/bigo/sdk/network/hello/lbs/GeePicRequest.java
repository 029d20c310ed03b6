/*
 * Fetches a captcha picture for a captcha id over the LBS channel and hands the result code and
 * response string to an AccountResultListener. doExecute sends a GetGeePicReq built by getRequest.
 * A GetGeePicRes, whether it arrives through the send callback or through deliverResponse, goes to
 * handleGetGeePicResponse. That method always notifies the listener and files an error event
 * unless the code counts as success. onAllFailed reports code 13 to the listener, and reportError
 * records a cancel stat and an errorType 1 event.
 */
package sg.bigo.sdk.network.hello.lbs;

import android.content.Context;
import android.os.Bundle;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.hello.proto.lbs.GetGeePicReq;
import sg.bigo.sdk.network.hello.proto.lbs.GetGeePicRes;
import sg.bigo.sdk.network.lbs.LbsManager;
import sg.bigo.sdk.network.lbs.LbsOperation;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;

public final class GeePicRequest extends LbsOperation {
    private AccountResultListener callback;

    private String captchaId;

    private int picScene;

    private int picType;

    private static final String TAG = "LbsGetGeePic";

    /**
     * Response code accepted as success next to 200; neither this code nor 200 files an error
     * event.
     */
    public static final int PIC_OK_CODE = 301;

    /**
     * Bundle key under which listeners find the response string, next to "result_code".
     */
    public static final String RESPONSE_KEY = "key_geetest_response";

    public GeePicRequest(String operationName, Context context, LbsManager lbsManager,
            EventListener eventListener, AccountResultListener callback, String captchaId,
            int picType, int picScene) {
        super(operationName, context, lbsManager, eventListener);
        this.callback = callback;
        this.captchaId = captchaId;
        this.picType = picType;
        this.picScene = picScene;
    }

    /**
     * The listener gets the code and the response string before the code is checked, so it is
     * notified on failure as well as on success.
     */
    private void handleGetGeePicResponse(GetGeePicRes getGeePicRes) {

        Logger.info(TAG, "LbsGetGeePic, handleGetGeePicRes res= " + getGeePicRes);
        notifyResult(getGeePicRes.resCode, getGeePicRes.response);
        // For example, resCode 200 or 301 only notifies. resCode 500 also files an errorType 2
        // event with errorCode 500 and the connection description.
        if (getGeePicRes.resCode != 200 && getGeePicRes.resCode != PIC_OK_CODE) {
            Logger.error(TAG, "LbsGetGeePic handleGetGeePicRes failed ");
            EventReport event = new EventReport();
            event.eventType = 7;
            event.errorType = 2;
            event.uri = GetGeePicReq.URI;
            event.errorCode = getGeePicRes.resCode;
            event.putExtraIp(this.state.connectionDesc);
            this.eventReporter.onReport(event);
        }
    }

    @Override
    public final ProtoMessage getRequest() {
        GetGeePicReq req = new GetGeePicReq();
        // The app key comes from the global AppConfig, not from the constructor.
        req.appId = AppConfig.getInstance().appKey;
        // The captcha id is sent as userId, the picture type as accountType and the scene as
        // uversion. osType is fixed at 1.
        req.userId = this.captchaId;
        req.deviceId = DeviceId.getDeviceId(this.context);
        req.osType = 1;
        req.accountType = this.picType;
        // Each call takes a new sequence id, so doExecute calls this once and reuses the result.
        req.seqId = this.state.nextSeqId();
        req.uversion = this.picScene;
        return req;
    }

    @Override
    public final boolean deliverResponse(ProtoMessage response) {
        // Only a GetGeePicRes is consumed and returns true; any other message returns false.
        if (response instanceof GetGeePicRes) {
            handleGetGeePicResponse((GetGeePicRes) response);
            return true;
        }
        return false;
    }

    @Override
    public final ProtoMessage newResponse() {
        return new GetGeePicRes();
    }

    @Override
    public final boolean isSameRequest(Object other) {
        // Any other GeePicRequest matches, whatever its captcha id, type or scene.
        return other instanceof GeePicRequest;
    }

    @Override
    public final int doExecute() {
        ProtoMessage request = getRequest();
        new StringBuilder().append(TAG).append(".doExecute, req:").append(request);
        // The size stat is measured on the same request object that is sent next.
        SessionStatManager.getInstance().markProtoStart(this.opName, true, GetGeePicReq.URI,
                request.size());
        LoginProtoStat.getInstance().markRequest(GetGeePicReq.URI, this);
        // On a response, success and the response stat are recorded before the result is handled;
        // on timeout, the primary type is only finished and the listener hears nothing.
        this.state.sendRequest(request, new RequestCallback<GetGeePicRes>() {
            @Override
            public void onResponse(GetGeePicRes response) {
                GeePicRequest.this.markSuccess(LbsOperation.TYPE_PRIMARY);
                LoginProtoStat.getInstance().markResponse(GetGeePicReq.URI, GeePicRequest.this);
                GeePicRequest.this.handleGetGeePicResponse(response);
            }

            @Override
            public void onTimeout() {
                GeePicRequest.this.finishType(LbsOperation.TYPE_PRIMARY);
            }
        });
        // Always 0; the outcome is delivered later through the callback.
        return 0;
    }

    @Override
    public final int getUri() {
        return GetGeePicReq.URI;
    }

    /**
     * Does nothing when no listener was given. A null response string is still put under
     * RESPONSE_KEY.
     */
    private void notifyResult(int resId, String geetestRes) {
        if (this.callback != null) {
            Bundle data = new Bundle();
            data.putInt("result_code", resId);
            data.putString(RESPONSE_KEY, geetestRes);
            this.callback.onResult(data);
        }
    }

    @Override
    public final void onAllFailed() {
        Logger.error(TAG, TAG + ".onAllFailed");
        // Code 13 with a null response string is what the listener receives here.
        notifyResult(13, null);
    }

    @Override
    public final void reportError() {
        // The cancel stat is recorded before the event is built. The event carries errorCode 0,
        // the connected duration and the start time.
        LoginProtoStat.getInstance().markCanceled(GetGeePicReq.URI, this);
        EventReport event = new EventReport();
        event.eventType = 7;
        event.errorType = 1;
        event.uri = GetGeePicReq.URI;
        event.errorCode = 0;
        event.putExtraIp(this.state.connectionDesc);
        event.putExtraPassTime(this.state.getConnectedDuration());
        event.putExtraEventTime(this.startTime);
        this.eventReporter.onReport(event);
    }
}
