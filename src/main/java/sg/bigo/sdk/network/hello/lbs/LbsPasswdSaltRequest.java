/*
 * Asks the LBS server for password salt values and hands them to the caller's listener as byte
 * arrays. doExecute builds the PGetSaltV2 message, records request stats and sends it. The reply,
 * from the send callback or from deliverResponse, goes to handleSaltResponse, which delivers
 * either the salts with result code 0 or only an error code. A timeout ends the primary attempt,
 * and when all attempts fail onAllFailed delivers code 13.
 */
package sg.bigo.sdk.network.hello.lbs;

import android.content.Context;
import android.os.Bundle;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.hello.proto.lbs.PGetSaltV2;
import sg.bigo.sdk.network.hello.proto.lbs.PGetSaltRes;
import sg.bigo.sdk.network.lbs.LbsOperation;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;

public final class LbsPasswdSaltRequest extends LbsOperation {
    public String appKey;
    private String password;
    /**
     * Sent as telNo; reportError also puts it in the event's phone field.
     */
    public long phoneNumber;
    public int saltVersion;
    /**
     * Sent as the reGenerate flag.
     */
    private boolean saltRequired;
    private AccountResultListener resultCallback;
    private String username;
    private static final String TAG = "LbsGetPasswdSalt";

    public LbsPasswdSaltRequest(String opName, Context context, LbsManager lbsManager, EventListener eventListener, AccountResultListener accountResultListener, String username, String password, boolean saltVersionFlag, long phoneNum, int salt, String appKey) {
        super(opName, context, lbsManager, eventListener);
        this.username = username;
        this.password = password;
        this.saltRequired = saltVersionFlag;
        this.phoneNumber = phoneNum;
        this.saltVersion = salt;
        this.appKey = appKey;
        this.resultCallback = accountResultListener;
    }

    @Override
    public final boolean isSameRequest(Object obj) {
        return obj instanceof LbsPasswdSaltRequest;
    }

    @Override
    public final int doExecute() {
        final ProtoMessage req = getRequest();
        new StringBuilder("LbsGetPasswdSalt.doExecute, req:").append(req.toString());
        SessionStatManager.getInstance().markProtoStart(this.opName, true, PGetSaltV2.URI, req.size());
        LoginProtoStat.getInstance().markRequest(PGetSaltV2.URI, this);
        this.state.sendRequest(req, new RequestCallback<PGetSaltRes>() {
            @Override
            public void onResponse(PGetSaltRes res) {
                LbsPasswdSaltRequest.this.markSuccess(LbsOperation.TYPE_PRIMARY);
                LoginProtoStat.getInstance().markResponse(PGetSaltV2.URI, LbsPasswdSaltRequest.this);
                LbsPasswdSaltRequest.this.handleSaltResponse(res);
            }

            @Override
            public void onTimeout() {
                LbsPasswdSaltRequest.this.finishType(LbsOperation.TYPE_PRIMARY);
            }
        });
        return 0;
    }

    @Override
    public final ProtoMessage getRequest() {
        // Fields are copied as the constructor stored them: password goes into deviceId,
        // saltVersion into uid and appKey into userName. The app credentials come from AppConfig.
        PGetSaltV2 req = new PGetSaltV2();
        req.appId = AppConfig.getInstance().appKey;
        req.appSecret = AppConfig.getInstance().appSecret;
        req.deviceId = this.password;
        // A new sequence id is drawn on every call.
        req.seqId = this.state.nextSeqId();
        req.reGenerate = this.saltRequired;
        req.telNo = this.phoneNumber;
        req.uid = this.saltVersion;
        req.userName = this.appKey;
        return req;
    }

    @Override
    public final boolean deliverResponse(ProtoMessage protoMessage) {
        if (!(protoMessage instanceof PGetSaltRes)) {
            return false;
        }
        handleSaltResponse((PGetSaltRes) protoMessage);
        return true;
    }

    @Override
    public final ProtoMessage newResponse() {
        return new PGetSaltRes();
    }

    private void handleSaltResponse(PGetSaltRes res) {
        // A non-200 code passes through unchanged, and a 200 reply with neither salt yields 23.
        // Otherwise each present salt is converted with the default charset and a missing one is
        // delivered as null. For example, salt "ab" with newSalt null gives the bytes of "ab" and
        // a null new_salt.
        if (res.resCode != 200) {
            deliverError(res.resCode);
        } else if (res.salt == null && res.newSalt == null) {
            deliverError(23);
        } else {
            byte[] salt = res.salt == null ? null : res.salt.getBytes();
            deliverSalt(salt, res.newSalt != null ? res.newSalt.getBytes() : null);
        }
    }

    @Override
    public final void onAllFailed() {
        Logger.error(TAG, "LbsGetPasswdSalt.onAllFailed");
        deliverError(13);
    }

    @Override
    public final void reportError() {
        LoginProtoStat.getInstance().markFailed(PGetSaltV2.URI, this);
        EventReport event = new EventReport();
        event.eventType = 7;
        event.errorType = 1;
        event.uri = PGetSaltV2.URI;
        event.errorCode = 0;
        event.phone = String.valueOf(this.phoneNumber);
        event.putExtraIp(this.state.connectionDesc);
        event.putExtraPassTime(this.state.getConnectedDuration());
        event.putExtraEventTime(this.startTime);
        this.eventReporter.onReport(event);
    }

    @Override
    public final int getUri() {
        return PGetSaltV2.URI;
    }

    private void deliverSalt(byte[] salt, byte[] newsalt) {
        // Without a listener the salts are dropped; the success bundle always carries result_code
        // 0.
        if (this.resultCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_code", 0);
            bundle.putByteArray("salt", salt);
            bundle.putByteArray("new_salt", newsalt);
            this.resultCallback.onResult(bundle);
        }
    }

    private void deliverError(int code) {
        // Error bundles hold only result_code, so reading salt or new_salt from them gives null.
        if (this.resultCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_code", code);
            this.resultCallback.onResult(bundle);
        }
    }
}
