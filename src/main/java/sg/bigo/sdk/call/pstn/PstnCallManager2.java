/*
 * Implements the PstnCallManager binder stub: it sends phone-to-phone call requests and turns
 * server pushes into callbacks. startCall routes call mode 3 through CallChannel and mode 4 as a
 * Pstn2Pstn3rdRequest over ServiceClient. Each outcome reaches the PstnCallListener given for that
 * call, as onCallStart or onCallError. The constructor registers two push callbacks. Bill pushes
 * are acknowledged, converted to Pstn2PstnBillData, handed to the single registered
 * PstnCallPushListener and optionally broadcast. Link-result blobs are decoded and forwarded as
 * onPushStatus. Stats are sent through StatSink.
 */
package sg.bigo.sdk.call.pstn;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.log.Logger;
import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.channel.CallChannel;
import sg.bigo.sdk.call.channel.ChannelCallback;
import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.data.CallType;
import sg.bigo.sdk.call.data.Pstn2PstnBillData;
import sg.bigo.sdk.call.proto.BillPush;
import sg.bigo.sdk.call.proto.BillPushRequest;
import sg.bigo.sdk.call.proto.CallProtoInfo;
import sg.bigo.sdk.call.proto.LinkResultPush;
import sg.bigo.sdk.call.proto.Pstn2Pstn3rdRequest;
import sg.bigo.sdk.call.stat.PSTNCallStat;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUris;
import sg.bigo.svcapi.proto.messages.BlobRequest;
import sg.bigo.svcapi.stat.StatSink;

public final class PstnCallManager2 extends PstnCallManager.Stub {

    private static final String TAG = "sdk-call";

    private UserAccount userInfoProvider;
    private Context context;
    private ServiceClient protoService;
    /**
     * Holds a single push listener, replaced by each registerPushListener call. While it is null,
     * bill pushes are still acknowledged and broadcast, and link results are dropped.
     */
    private PstnCallPushListener pstnCallListener;
    private StatSink statReporter;
    private CallChannel callChannel;

    public PstnCallManager2(Context context, UserAccount userInfoProvider,
                            ServiceClient protoService, CallChannel callChannel, StatSink statReporter) {
        this.context = context.getApplicationContext();
        this.userInfoProvider = userInfoProvider;
        this.protoService = protoService;
        this.callChannel = callChannel;
        this.statReporter = statReporter;
        // Bill pushes from this callback are always passed with isOnline set to true.
        this.protoService.registerPushCallback(new PushCallBack<BillPush>() {

            @Override
            public void onPush(final BillPush push) {
                handleBillPush(push, true);
            }
        });

        this.protoService.registerPushCallback(new PushCallBack<BlobRequest>() {

            @Override
            public void onPush(BlobRequest push) {
                // Only blobs whose extra equals 1031938 are decoded; all others are ignored.
                if (push.extra == 1031938) {
                    ByteBuffer buf = ByteBuffer.wrap(push.payload);
                    // The payload is read as little-endian. A payload that fails to unmarshall is
                    // logged and dropped, and no listener is called.
                    buf.order(ByteOrder.LITTLE_ENDIAN);
                    final LinkResultPush pack = new LinkResultPush();
                    try {
                        pack.unmarshall(buf);
                    } catch (InvalidProtocolData e) {
                        Logger.error(TAG, "PDialBackLinkResult unmarshall fail.");
                        return;
                    }
                    handleLinkResult(pack);
                }
            }
        });

    }

    /**
     * Builds and sends the same request as the mode-4 branch of startCall.
     */
    private void sendPstn2Pstn3rdCall(final String strCallId, final CallParams params,
                                      final PstnCallListener listener) {
        final int _seqId = protoService.nextSeqId();
        final Pstn2Pstn3rdRequest _request = new Pstn2Pstn3rdRequest();
        _request.seqId = _seqId;
        _request.uid = userInfoProvider.uid();
        // Trims, then strips a leading "+86" prefix. For example, " +86123 " becomes "123".
        String _callerAccount = params.mCallerAccount.trim();
        if ((_callerAccount != null) && (_callerAccount.startsWith("+86"))) {
            _callerAccount = _callerAccount.substring(3);
        }
        String _calleeAccount = params.mCalleeAccount.trim();
        if ((_calleeAccount != null) && (_calleeAccount.startsWith("+86"))) {
            _calleeAccount = _calleeAccount.substring(3);
        }
        // getBytes uses the platform default charset.
        _request.callerAccount = _callerAccount.getBytes();
        _request.calleeUid = params.mCalleeUid;
        _request.calleeAccount = _calleeAccount.getBytes();
        _request.appId = userInfoProvider.appId();
        _request.dialMode = 1;
        _request.spType = params.mPstn2Pstn3RDSpType;
        _request.vipTrialAllocRes = params.mVipTrialAllocRes;
        // A zero key means no extra entry is added.
        if (params.mPstn2Pstn3RDJindouKey != 0) {
            _request.extras.put(params.mPstn2Pstn3RDJindouKey, params.mPstn2Pstn3RDJindouValue);
        }
        new StringBuilder("sendPstn2Pstn3rdCall request ").append(_request.toString());
        // The response goes to handlePstn2Pstn3rdRes, and a timeout becomes onCallError. The
        // trailing 5 is passed straight to sendRequest.
        this.protoService.sendRequest(_request, new RequestCallback<CallProtoInfo>() {

            @Override
            public void onResponse(final CallProtoInfo res) {
                handlePstn2Pstn3rdRes(res, listener, strCallId);
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    new StringBuilder("sendPstn2Pstn3rdCall timeout seqId(").append(
                        CallUtils.toUnsignedLong(_seqId)).append(") strCallId(").append(
                        strCallId).append(")");
                    try {
                        listener.onCallError(strCallId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, 5);
    }

    @Override
    public void registerPushListener(PstnCallPushListener callListener) {
        // Replaces any earlier listener, so only the most recent registration receives pushes.
        this.pstnCallListener = callListener;
    }


    @Override
    public void setPushCallBillBoardCast(String boardCast) {
        new StringBuilder("setPstn2PstnPushCallBillBoardCast boardCast = ").append(boardCast);
        // Saved through CallUtils and read back by handleBillPush to decide whether to broadcast.
        CallUtils.savePushCallBillBoardCast(context, boardCast);
    }

    @Override
    public void startCall(final int callMode, final String strCallId, final CallParams params,
                          final PstnCallListener listener) {
        // Mode 3 goes through CallChannel. A response code of 13 becomes onCallError; any other
        // code is merged into params by applyTo and passed to onCallStart.
        if (callMode == 3) {
            this.callChannel.sendCallWithParams(this.protoService.nextSeqId(), callMode, CallType.AUDIO_ONLY, params, new ChannelCallback() {
                @Override
                public void onResult(CallResponse cback) {
                    if (listener != null) {
                        try {
                            if (cback.resCode != 13) {
                                final CallParams result = cback.applyTo(params);
                                listener.onCallStart(strCallId, result);
                            } else {
                                listener.onCallError(strCallId);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return;
        }
        if (callMode == 4) {
            // Mode 4 needs params and both accounts to be non-null. Otherwise the listener
            // receives onCallError and nothing is sent.
            if (params == null || params.mCallerAccount == null || params.mCalleeAccount == null) {
                Logger.error(TAG, "startPstn2PstnCall missing account with strcallId(" + strCallId + ")");
                if (listener != null) {
                    try {
                        listener.onCallError(strCallId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            final int _seqId = this.protoService.nextSeqId();
            final Pstn2Pstn3rdRequest _request = new Pstn2Pstn3rdRequest();
            _request.seqId = _seqId;
            _request.uid = userInfoProvider.uid();
            String _callerAccount = params.mCallerAccount.trim();
            if ((_callerAccount != null) && (_callerAccount.startsWith("+86"))) {
                _callerAccount = _callerAccount.substring(3);
            }
            String _calleeAccount = params.mCalleeAccount.trim();
            if ((_calleeAccount != null) && (_calleeAccount.startsWith("+86"))) {
                _calleeAccount = _calleeAccount.substring(3);
            }
            _request.callerAccount = _callerAccount.getBytes();
            _request.calleeUid = params.mCalleeUid;
            _request.calleeAccount = _calleeAccount.getBytes();
            _request.appId = userInfoProvider.appId();
            _request.dialMode = 1;
            _request.spType = params.mPstn2Pstn3RDSpType;
            _request.vipTrialAllocRes = params.mVipTrialAllocRes;
            if (params.mPstn2Pstn3RDJindouKey != 0) {
                _request.extras.put(params.mPstn2Pstn3RDJindouKey, params.mPstn2Pstn3RDJindouValue);
            }
            new StringBuilder("sendPstn2Pstn3rdCall request ").append(_request.toString());
            this.protoService.sendRequest(_request, new RequestCallback<CallProtoInfo>() {

                @Override
                public void onResponse(final CallProtoInfo res) {
                    handlePstn2Pstn3rdRes(res, listener, strCallId);
                }

                @Override
                public void onTimeout() {
                    if (listener != null) {
                        new StringBuilder("sendPstn2Pstn3rdCall timeout seqId(").append(
                            CallUtils.toUnsignedLong(_seqId)).append(") strCallId(").append(
                            strCallId).append(")");
                        try {
                            listener.onCallError(strCallId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }, 5);
            return;
        }
        // Any other mode is only logged, and the listener is never called.
        Logger.error(TAG,
            "startPstn2PstnCall fail callmode(" + callMode + ") err with strcallId(" + strCallId +
                ")");
    }

    @Override
    public void reportStat(final PSTNCallStat stat) {
        new StringBuilder("pstncallmanager sendPstn2PstnStat callStat=").append(stat.toString());
        // Sent to STAT_URI under the stat's own sequenceId.
        statReporter.sendSerializable(stat, ProtoUris.STAT_URI, stat.sequenceId);
    }

    /**
     * Every response code, including a failure, reaches onCallStart, and the caller decides what
     * counts as success. The result carries only resCode and, when present, billId. With a null
     * listener nothing happens.
     */
    private static void handlePstn2Pstn3rdRes(final CallProtoInfo res,
                                              final PstnCallListener listener,
                                              final String strCallId) {
        if (listener != null) {
            new StringBuilder("handlePstn2Pstn3rdRes res:").append(res.toString());
            final CallParams result = new CallParams();
            result.mResCode = res.resCode;
            if (res.billId != null) {
                result.mBillId = new String(res.billId);
            }
            try {
                listener.onCallStart(strCallId, result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /*******************************push start******************************/
    private void handleBillPush(final BillPush push, final boolean isOnline) {
        new StringBuilder("handleOnPstn2PstnCallBillPush ").append(push.toString()).append(
            " isFromOnline(").append(isOnline).append(")");
        // The server receives the acknowledgement before any local listener or broadcast runs.
        final BillPushRequest _request = new BillPushRequest();
        _request.callId = push.callId;
        _request.uid = userInfoProvider.uid();
        _request.appId = userInfoProvider.appId();
        this.protoService.sendMessage(_request);

        // Null byte fields become "". Non-null fields are decoded with the platform default
        // charset.
        final String callId = push.callId == null ? "" : new String(push.callId);

        final Pstn2PstnBillData billData = new Pstn2PstnBillData();
        billData.billCallId = callId;
        billData.callerUid = push.callerUid;
        billData.callerPhone = push.callerPhone == null ? "" : new String(push.callerPhone);
        billData.calleeUid = push.calleeUid;
        billData.calleePhone = push.calleePhone == null ? "" : new String(push.calleePhone);
        billData.startTs = push.startTs;
        billData.answerTs = push.answerTs;
        billData.endTs = push.endTs;
        // Talk time counts only from answer to end. For example, answer 100 and end 160 give 60.
        // An unanswered push (answerTs 0 or less), or one whose end is not after the answer, gives
        // 0.
        billData.duringTs = (push.answerTs <= 0 || push.endTs <= push.answerTs) ? 0 : (push.endTs - push.answerTs);
        billData.state = push.state;
        billData.myUid = userInfoProvider.uid();
        new StringBuilder("onPstn2PstnCallBillPush notify data: ").append(billData.toString());

        PstnCallPushListener listener = this.pstnCallListener;
        if (listener != null) {
            try {
                listener.onBillData(billData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Broadcasts only if a non-empty action was saved. setPackage limits delivery to this
        // app's own package.
        String boardCast = CallUtils.getPushCallBillBoardCast(context);
        new StringBuilder("send online push call bill = ").append(boardCast);
        if (!TextUtils.isEmpty(boardCast)) {
            Intent intent = new Intent(boardCast);
            intent.putExtra("pushCallBill", billData);
            intent.setPackage(context.getPackageName());
            Logger.info(TAG, "sending push call bill broadcast to package:" + context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Forwards every decoded link result. Filtering by sid and code happens in the listener.
     */
    private void handleLinkResult(LinkResultPush res) {
        new StringBuilder("handleOnPstn2PstnLinkResult ").append(res.toString());
        PstnCallPushListener listener = this.pstnCallListener;
        if (listener != null) {
            try {
                listener.onPushStatus(res.sid, res.resCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /*******************************push end******************************/
}
