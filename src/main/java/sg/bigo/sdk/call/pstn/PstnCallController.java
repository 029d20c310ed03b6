/*
 * Collects statistics for phone-to-phone calls and relays them through a PstnCallManager service.
 * The constructor registers a push listener on the service and a phone-state listener with
 * PhoneStateMonitor. Both write into the one PSTNCallStat held by statController.pstnCollector.
 * The call-start methods create a fresh stat with createStat and fill it from CallParams. On a
 * success code they schedule the collector's timeout; on a failure code they report at once. Later
 * phone-state changes (ringing, off-hook, idle) record the incoming, accept, reject and talk
 * durations, and the idle state reports the stat and clears the timestamps.
 */
package sg.bigo.sdk.call.pstn;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import sg.bigo.sdk.call.CallInfo;
import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.PhoneStateMonitor;
import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.data.Pstn2PstnBillData;
import sg.bigo.sdk.call.proto.CallProtoInfo;
import sg.bigo.sdk.call.stat.IpCallStatManager;
import sg.bigo.sdk.call.stat.PSTNCallStat;
import sg.bigo.sdk.call.stat.PstnCallStatCollector;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class PstnCallController {

    private static final String TAG = "sdk-call";

    private final Context context;

    /**
     * Every call into the service goes through this field, so a swap made by setPstnService
     * affects later calls. The constructor registers the push listener only on the instance it was
     * given.
     */
    public PstnCallManager pstnService;

    private final CallInfo appInfo;
    /**
     * Shared with the listeners below; its pstnCollector owns the current stat, the incoming and
     * off-hook timestamps, and the pending timeout.
     */
    final IpCallStatManager statController;

    /**
     * Expects the TelephonyManager sequence ringing, then off-hook, then idle.
     * collector.incomingTs and offHookTs mark which steps were seen, and 0 means not seen.
     */
    private PhoneStateMonitor.CallStateListener callStateListener = new PhoneStateMonitor.CallStateListener() {

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: {
                    // Ringing cancels the timeout that was scheduled after a successful call
                    // request, because the incoming call has now arrived.
                    statController.pstnCollector.cancelTimeout();
                    final PstnCallStatCollector collector = statController.pstnCollector;
                    final PSTNCallStat pstnStat = collector.pstnStat;
                    collector.incomingTs = SystemClock.elapsedRealtime();
                    // Resets the off-hook mark so that an off-hook time left from an earlier call
                    // is not used when this call goes idle.
                    collector.offHookTs = 0;
                    try {
                        // parseLong throws on a null number, an empty number, or any non-digit
                        // character such as '+'. In that case incomingPhone keeps its previous
                        // value.
                        pstnStat.incomingPhone = Long.parseLong(phoneNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Delay measured from the request start. For example, dialBackCallStartTs
                    // 10000 and incomingTs 13500 give 3500.
                    pstnStat.incomingTs = (int) (collector.incomingTs -
                        pstnStat.dialBackCallStartTs);
                    new StringBuilder("handleIncomingPstn2PstnCallStat mCallIncomingTs(").append(
                        collector.incomingTs).append(",").append(pstnStat.incomingTs).append(")");
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    final PstnCallStatCollector collector = statController.pstnCollector;
                    final PSTNCallStat pstnStat = collector.pstnStat;
                    // Off-hook counts as acceptance only after a ringing state was seen. Going
                    // off-hook without ringing leaves the stat unchanged.
                    if (collector.incomingTs != 0) {
                        collector.offHookTs = SystemClock.elapsedRealtime();
                        pstnStat.isUserAccepted = true;
                        new StringBuilder("handleOffHookPstn2PstnCallStat mCallOffHookTs(").append(
                            collector.offHookTs).append(")");
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_IDLE: {
                    final PstnCallStatCollector collector = statController.pstnCollector;
                    final PSTNCallStat pstnStat = collector.pstnStat;
                    // Three outcomes. Example: incoming 1000, off-hook 4000, idle 64000 gives
                    // accept 3000, talk 60000 and reject 0. With no off-hook and idle at 9000, the
                    // result is reject 8000 and the other two are 0. With neither mark set, the
                    // duration fields keep their earlier values.
                    long t = SystemClock.elapsedRealtime();
                    if (collector.offHookTs != 0) {
                        pstnStat.acceptTs = (int) (collector.offHookTs - collector.incomingTs);
                        pstnStat.rejectTs = 0;
                        pstnStat.talkTs = (int) (t - collector.offHookTs);
                    } else if (collector.incomingTs != 0) {
                        pstnStat.acceptTs = 0;
                        pstnStat.rejectTs = (int) (t - collector.incomingTs);
                        pstnStat.talkTs = 0;
                    }
                    // Reports on every transition to idle, including one where neither timestamp
                    // was set.
                    collector.report();
                    // Both marks are cleared after reporting, so the next call starts from the
                    // not-seen state.
                    collector.incomingTs = 0;
                    collector.offHookTs = 0;
                    new StringBuilder("handleIdlePstn2PstnCallStat accpet(").append(
                        pstnStat.acceptTs).append(") reject(")
                        .append(pstnStat.rejectTs).append(") talk(").append(pstnStat.talkTs).append(")");
                    break;
                }
            }
        }
    };

    /**
     * Keeps the application context rather than the context passed in. If registering the push
     * listener throws RemoteException, the error is printed and construction continues, and the
     * phone-state listener is still added.
     */
    public PstnCallController(Context context, IpCallStatManager statController,
                              PstnCallManager pstnService,
                              CallInfo appInfo) {
        this.context = context.getApplicationContext();
        this.pstnService = pstnService;
        this.appInfo = appInfo;
        this.statController = statController;
        try {
            this.pstnService.registerPushListener(new PstnCallPushListener.Stub() {
                @Override
                public void onBillData(Pstn2PstnBillData data) throws RemoteException {
                    new StringBuilder("setEventListener onPstn2PstnCallBillPush recv bill=").append(
                        data.toString());
                }

                @Override
                public void onPushStatus(int sid, int resCode)
                    throws RemoteException {
                    new StringBuilder("setEventListener onPstn2PstnLinkResult recv sid=").append(
                        CallUtils.toUnsignedLong(sid)).append(", rescode=").append(
                        CallUtils.toUnsignedLong(resCode));
                    // A push status affects the stat only when its sid matches the current stat
                    // and the code is 507. In that case the code is recorded, the timeout is
                    // cancelled and the stat is reported right away.
                    PSTNCallStat pstnStat = statController.pstnCollector.pstnStat;
                    if (pstnStat.sid == sid && resCode == 507) {
                        pstnStat.dialbackReqErrCode = resCode;
                        statController.pstnCollector.cancelTimeout();
                        statController.pstnCollector.report();
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        PhoneStateMonitor.getInstance().addListener(callStateListener);
    }

    /**
     * Only the reference changes. No listener is registered on the new instance here.
     */
    public void setPstnService(PstnCallManager pstnService) {
        if (this.pstnService != pstnService) {
            this.pstnService = pstnService;
        }
    }

    /**
     * If the remote call throws, the exception is printed and the stat is not sent again.
     */
    public void reportStat(PSTNCallStat stat) {
        try {
            pstnService.reportStat(stat);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the same push handling as the constructor, but on whatever service pstnService
     * currently points to.
     */
    private void registerListener() {
        try {
            pstnService.registerPushListener(new PstnCallPushListener.Stub() {
                @Override
                public void onBillData(Pstn2PstnBillData data) throws RemoteException {
                    new StringBuilder("setEventListener onPstn2PstnCallBillPush recv bill=").append(
                        data.toString());
                }

                @Override
                public void onPushStatus(int sid, int resCode)
                    throws RemoteException {
                    new StringBuilder("setEventListener onPstn2PstnLinkResult recv sid=").append(
                        CallUtils.toUnsignedLong(sid)).append(", rescode=").append(
                        CallUtils.toUnsignedLong(resCode));
                    PSTNCallStat pstnStat = statController.pstnCollector.pstnStat;
                    if (pstnStat.sid == sid && resCode == 507) {
                        pstnStat.dialbackReqErrCode = resCode;
                        statController.pstnCollector.cancelTimeout();
                        statController.pstnCollector.report();
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new caller-side stat from params, then asks the service to start the call. The stat
     * is finished by the response, by the error callback, or later by the phone-state listener.
     */
    private void startPstn2PstnCall(int callMode, int callType, String strCallId, CallParams params,
                                    final CallResultListener callback) {
        try {
            // createStat replaces the collector's stat. The callbacks below capture this new
            // instance through pstnStat.
            statController.pstnCollector.createStat(true, callType);
            final PSTNCallStat pstnStat = statController.pstnCollector.pstnStat;
            pstnStat.isCaller = true;
            pstnStat.appId = appInfo.getCallType();
            pstnStat.uid = params.mCallerUid;
            pstnStat.peerUid = params.mCalleeUid;
            // The phones default to 0, so a failed parse leaves 0. parseLong throws when
            // extractDigits returns an empty string or more digits than fit in a long.
            pstnStat.callerPhone = 0;
            pstnStat.calleePhone = 0;
            try {
                pstnStat.callerPhone =
                    Long.parseLong(SystemInfoUtils.extractDigits(params.mCallerAccount));
            } catch (Exception e) {
            }
            try {
                pstnStat.calleePhone =
                    Long.parseLong(SystemInfoUtils.extractDigits(params.mCalleeAccount));
            } catch (Exception e) {
            }
            // Call mode 4 is recorded as a partner dial-back call.
            pstnStat.isPartnerDialBackCall = (params.mCurCallMode == 4);
            pstnStat.isVip = params.mIsVip;
            if (SystemInfoUtils.isVipTrialLine(params.mVipTrialAllocRes)) {
                pstnStat.isVipTrial = true;
            }
            pstnStat.sid = params.mSid;
            pstnStat.spType = params.mPstn2Pstn3RDSpType;
            pstnStat.serviceId = params.mCallServiceId;
            pstnStat.strSessionCallId = strCallId;
            pstnService.startCall(callMode, strCallId, params, new PstnCallListener.Stub() {
                @Override
                public void onCallStart(String callId, CallParams result)
                    throws RemoteException {
                    // The stat is filled from the request params, not from the result
                    new StringBuilder(
                        "PSTNCallController startPstn2PstnCall curCallMode = ").append(
                        params.mCurCallMode).append(" resCode = ").append(params.mResCode);
                    // Stores the duringTs() value taken at the moment the service answers.
                    pstnStat.dialbackReqTs = (int) pstnStat.duringTs();
                    pstnStat.dialbackReqErrCode = params.mResCode;
                    if (params.mCurCallMode == 3 &&
                        params.mSid != 0) {
                        pstnStat.sid = params.mSid;
                    }
                    // Cancelling before scheduling keeps at most one timeout pending. RES_SUCCESS
                    // or 200 then waits for the call to ring; any other code reports immediately.
                    statController.pstnCollector.cancelTimeout();
                    if (params.mResCode == CallProtoInfo.RES_SUCCESS ||
                        params.mResCode == 200) {
                        statController.pstnCollector.scheduleTimeout();
                    } else {
                        statController.pstnCollector.report();
                    }
                }

                @Override
                public void onCallError(String callId) throws RemoteException {
                    new StringBuilder(
                        "PSTNCallController startPstn2PstnCall timeout curCallMode = ").append(
                        params.mCurCallMode);
                    // Reads the collector's current stat instead of the captured one, so a newer
                    // createStat call would receive this error code 13.
                    PSTNCallStat currentStat = statController.pstnCollector.pstnStat;
                    currentStat.dialbackReqTs = (int) currentStat.duringTs();
                    currentStat.dialbackReqErrCode = 13;
                    statController.pstnCollector.cancelTimeout();
                    statController.pstnCollector.report();
                }
            });
        } catch (RemoteException e) {
        }
    }

    /**
     * Forwards the broadcast action to the service, which stores it and uses it when bill pushes
     * arrive. A RemoteException is printed.
     */
    private void setPushCallBillBoardCast(String boardCast) {
        try {
            pstnService.setPushCallBillBoardCast(boardCast);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike startPstn2PstnCall, the request result is already in params. The request time and
     * error code are therefore recorded at once, and the timeout is always scheduled whatever
     * mResCode holds. Any exception is printed.
     */
    private void startDialBackCall(int appId, int callType, String strCallId, CallParams params) {
        try {
            statController.pstnCollector.createStat(true, callType);
            final PSTNCallStat pstnStat = statController.pstnCollector.pstnStat;
            // mQueryReqTs is the baseline that the ringing case subtracts to get the incoming
            // delay.
            pstnStat.dialBackCallStartTs = params.mQueryReqTs;
            pstnStat.isCaller = true;
            pstnStat.appId = appId;
            pstnStat.uid = params.mCallerUid;
            pstnStat.peerUid = params.mCalleeUid;
            pstnStat.callerPhone = 0;
            pstnStat.calleePhone = 0;
            try {
                pstnStat.callerPhone =
                    Long.parseLong(SystemInfoUtils.extractDigits(params.mCallerAccount));
            } catch (Exception e) {
            }
            try {
                pstnStat.calleePhone =
                    Long.parseLong(SystemInfoUtils.extractDigits(params.mCalleeAccount));
            } catch (Exception e) {
            }
            pstnStat.isPartnerDialBackCall = (params.mCurCallMode == 4);
            pstnStat.isVip = params.mIsVip;
            if (SystemInfoUtils.isVipTrialLine(params.mVipTrialAllocRes)) {
                pstnStat.isVipTrial = true;
            }
            pstnStat.sid = params.mSid;
            pstnStat.spType = params.mPstn2Pstn3RDSpType;
            pstnStat.serviceId = params.mCallServiceId;
            pstnStat.strSessionCallId = strCallId;
            pstnStat.dialbackReqTs = (int) pstnStat.duringTs();
            pstnStat.dialbackReqErrCode = params.mResCode;
            if (params.mCurCallMode == 3 &&
                params.mSid != 0) {
                pstnStat.sid = params.mSid;
            }
            statController.pstnCollector.cancelTimeout();
            statController.pstnCollector.scheduleTimeout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success/failure callback type accepted by startPstn2PstnCall.
     */
    public interface CallResultListener {

        void onSuccess();

        void onFailure();
    }
}
