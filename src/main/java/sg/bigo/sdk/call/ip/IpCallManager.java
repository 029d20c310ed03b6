/*
 * Runs one IP call at a time on the client. It places outgoing calls and builds incoming ones
 * through the ICallManager service, keeps the live session in currentCall, and moves it through
 * states such as INITIATING or RINGING, ALERTING, CONNECTING, ESTABLISHED, RECONNECTING and
 * TERMINATED. Service callbacks, media-SDK status and event codes from IpCallController, network
 * changes and system phone states each feed handlers that first match the session and then update
 * currentCall, the controller and the statistics in callStat. Once media is bound, shouldStartCall
 * starts a 1 s ping loop, takes a Wi-Fi lock and starts audio and video; stopCall undoes these in
 * a fixed order and leaves a delayed media reset on the request handler. CallHoldController holds
 * local media during a system phone call and trades pauseCall messages with the peer through
 * onEvent.
 */
package sg.bigo.sdk.call.ip;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorlator.mobile.videosdk.YYVideo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Logger;
import sg.bigo.sdk.call.CallInfo;
import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.PhoneStateMonitor;
import sg.bigo.sdk.call.data.CallAcceptInfo;
import sg.bigo.sdk.call.data.CallAlertingInfo;
import sg.bigo.sdk.call.data.CallDirection;
import sg.bigo.sdk.call.data.CallEndInfo;
import sg.bigo.sdk.call.data.CallExChangeInfo;
import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.data.CallRejectInfo;
import sg.bigo.sdk.call.data.CallStartAVInfo;
import sg.bigo.sdk.call.data.CallStartUIInfo;
import sg.bigo.sdk.call.data.CallState;
import sg.bigo.sdk.call.data.CallType;
import sg.bigo.sdk.call.data.LinkInfo;
import sg.bigo.sdk.call.data.MssdkCallConfigsInfo;
import sg.bigo.sdk.call.proto.PYYMediaServerInfo;
import sg.bigo.sdk.call.stat.IPCallDotStat;
import sg.bigo.sdk.call.stat.IPCallStat;
import sg.bigo.sdk.call.stat.IpCallStatManager;
import sg.bigo.svcapi.HeaderFlags;
import sg.bigo.svcapi.NetworkStateListener;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * IpCallManager runs one call session at a time, held in currentCall. Callbacks from the remote
 * ICallManager come in through registerCallListener, which reposts them on the main-looper
 * handler. Each handler ignores a callback unless its session id equals currentCall.sessionId and
 * the call is not TERMINATED. Most paths that end a call follow one pattern: set endReason and
 * stopReason to the same code, mark the session TERMINATED, call stopCall with a second code for
 * the service, then send EVENT_6.
 */
public final class IpCallManager
        implements CallSession2.SessionListener,
        IpCallController.CallStateListener,
        NetworkStateListener {
    /**
     * Event ids for notifyCallEvent and notifyCallListener. Each constant holds its own number.
     */
    private static final int EVENT_3 = 3;
    private static final int EVENT_4 = 4;
    private static final int EVENT_5 = 5;
    private static final int EVENT_6 = 6;
    private static final int EVENT_8 = 8;
    private static final int EVENT_9 = 9;
    private static final int EVENT_10 = 10;
    private static final int EVENT_11 = 11;
    private static final int EVENT_12 = 12;
    private static final int EVENT_13 = 13;
    private static final int EVENT_14 = 14;
    private static final int EVENT_15 = 15;
    private static final int EVENT_16 = 16;
    private static final int EVENT_17 = 17;
    private static final int EVENT_18 = 18;
    private static final int EVENT_20 = 20;
    private static final int EVENT_21 = 21;
    private static final int EVENT_22 = 22;
    private static final int EVENT_23 = 23;
    private static final int EVENT_24 = 24;
    private static final int EVENT_25 = 25;
    private static final int EVENT_26 = 26;
    private static final int EVENT_27 = 27;
    private static final int EVENT_28 = 28;
    private static final int EVENT_29 = 29;
    private static final int EVENT_30 = 30;
    private static final int EVENT_31 = 31;
    private static final int EVENT_32 = 32;
    private static final int EVENT_34 = 34;
    /**
     * Delay used by callTimeoutTask. onNetworkStateChanged posts that task with this delay when
     * the network drops before the call is ESTABLISHED or RECONNECTING, and removes it when the
     * network comes back, so a call only times out if the outage lasts the full 30 s.
     */
    private static final int CALL_TIMEOUT_MS = 30000;
    private static final boolean VERBOSE_LOG = true;
    /**
     * Gap between pingTask runs after the first one. The first run is posted 1000 ms after
     * shouldStartCall binds media, so runs fall roughly at 1 s, 2 s, 3 s and so on while the
     * session id stays positive.
     */
    private static final int PING_INTERVAL_MS = 1000;
    /**
     * Number of pingTask runs allowed without a callback resetting pingCount. Example: if the
     * service sends nothing for the current session, runs 1 to 8 pass, run 9 sees a count of 9,
     * which is above 8, and ends the call about 9 s after the loop started.
     */
    private static final int CALL_PING_LIMIT = 8;
    /**
     * Keys of the key/value messages exchanged with the peer. onEvent sends them through the
     * service, and handleExchange matches the same strings when the peer's messages arrive, so
     * both sides must use identical spellings.
     */
    private static final String START_VIDEO_CALL = "startVideoCall";
    private static final String STOP_VIDEO_CALL = "stopVideoCall";
    private static final String EXCHANGE_NETWORK_TYPE = "exchangeNetworkType";
    private static final String EXCHANGE_DECODER_CONFIG = "exchangeDecoderConfig";
    private static final int EVENT_1 = 1;
    private static final int EVENT_2 = 2;

    /**
     * Held from shouldStartCall until stopCall. releaseWifiLock sets the field back to null, so a
     * second release does nothing, and each acquire path releases the previous lock before
     * creating a new one.
     */
    private WifiManager.WifiLock wifiLock;
    /**
     * Read only by the inner listener's onStartUIShow as a null check; it is set through
     * setMediaInfo.
     */
    CallLifecycle mediaInfo;
    /**
     * Prefix for every log line from this manager. appendTag extends it and passes the same suffix
     * on to the controller and the stat manager, so the three log under matching tags.
     */
    public String tag = "sdk-call";

    /**
     * Ends a call that has not recovered from a network loss. It acts only while the call is not
     * TERMINATED, setting endReason and stopReason to 512 and giving the service code 5632. A copy
     * that fires after the call ended or was replaced by a terminated placeholder does nothing.
     */
    private Runnable callTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            if (currentCall != null && currentCall.callState != CallState.TERMINATED) {
                currentCall.endReason = 512;
                currentCall.callState = CallState.TERMINATED;
                callStat.ipCallStat.stopReason = 512;
                stopCall(currentCall.sessionId, 5632, true);
                notifyCallEvent(EVENT_6);
            }
        }
    };

    /**
     * Counts pingTask runs since the last service callback for the current session.
     * resetCallPingCount sets it to zero whenever a callback carries the current session id; an
     * AtomicInteger is used although both writers post to the main handler.
     */
    AtomicInteger pingCount = new AtomicInteger();
    /**
     * Keeps the call alive by pinging the service every PING_INTERVAL_MS. It ends the call, with
     * endReason and stopReason 1280 and service code 9984, either when too many runs pass without
     * a matching callback or when a ping fails. stopPingTimer removes a pending run.
     */
    Runnable pingTask =
            new Runnable() {
                @Override
                public final void run() {
                    // Only a positive session id keeps the loop going; with id -1 or 0 the task
                    // returns without reposting, which stops the loop.
                    if (currentCall.sessionId > 0) {
                        int count = pingCount.incrementAndGet();
                        // Example: pingCount was 8 after eight silent runs; incrementAndGet gives
                        // 9, which exceeds CALL_PING_LIMIT, so the call ends here without another
                        // ping.
                        if (count > CALL_PING_LIMIT) {
                            new StringBuilder("mCallPingCount exceed CALL_PING_LIMIT: ")
                                    .append(currentCall.sessionId)
                                    .toString();
                            currentCall.endReason = 1280;
                            currentCall.callState = CallState.TERMINATED;
                            callStat.ipCallStat.stopReason = 1280;
                            stopCall(currentCall.sessionId, 9984, true);
                            notifyCallEvent(EVENT_6);
                            return;
                        }

                        // From the third silent run on, each run registers the callback listener
                        // with the service again, so runs 3 to 8 each re-register before the limit
                        // is reached. A callback for the session resets the count and stops this.
                        if (count > 2) {
                            listenCallEvents();
                        }

                        // pingCall returns false when there is no service, when onUIPing reports
                        // false, or when the call throws RemoteException; each of these ends the
                        // call with the same codes as exceeding the limit.
                        if (!pingCall(currentCall.sessionId)) {
                            currentCall.endReason = 1280;
                            currentCall.callState = CallState.TERMINATED;
                            callStat.ipCallStat.stopReason = 1280;
                            stopCall(currentCall.sessionId, 9984, true);
                            notifyCallEvent(EVENT_6);
                            return;
                        }

                        // Reposts itself only after a successful ping, so each ending path above
                        // leaves no further run pending.
                        handler.postDelayed(pingTask, PING_INTERVAL_MS);
                    }
                }
            };
    /**
     * Reacts to system phone states from PhoneStateMonitor. For status 0 a call with videoCall set
     * is dropped and any other call is asked to resume from hold. For status 1 or 2 a videoCall
     * session, or any call not yet ESTABLISHED, is dropped, while an established audio call is put
     * on hold. Other values are ignored.
     */
    private PhoneStateMonitor.CallStateListener callEventListener = new PhoneStateMonitor.CallStateListener() {
        @Override
        public final void onCallStateChanged(int phoneCallStatus, String str) {
            switch (phoneCallStatus) {
                case 0:
                    if (currentCall.videoCall) {
                        dropForPhoneCall();
                        return;
                    }
                    holdController.requestResume();
                    return;
                case 1:
                case 2:
                    // Only an ESTABLISHED non-video call survives a system call by going on hold;
                    // a call still ringing, connecting or alerting is ended through
                    // dropForPhoneCall with code 768.
                    if (currentCall.videoCall || currentCall.callState != CallState.ESTABLISHED) {
                        dropForPhoneCall();
                        return;
                    }
                    holdController.requestHold();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Session id that disconnectTimeoutTask was posted for.
     */
    volatile int disconnectSsrcId = -1;

    /**
     * Runs on the request handler 8 s after media status 1. It ends the call with endReason and
     * stopReason 4096 and service code 9216 only if the session that armed it is still current and
     * not TERMINATED, so a timer left from an earlier session does nothing. Media status 3 and
     * media event 3 remove it.
     */
    Runnable disconnectTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            int ssrcId = disconnectSsrcId;

            new StringBuilder("ms disconnect delay timeout (")
                    .append(currentCall.callState).append(", ").append(currentCall.sessionId)
                    .append(")");

            if (currentCall.callState != CallState.TERMINATED && currentCall.sessionId == ssrcId) {
                currentCall.endReason = 4096;
                callStat.ipCallStat.stopReason = 4096;
                stopCall(ssrcId, 9216, true);
                notifyCallEvent(EVENT_6);
            }
        }
    };
    /**
     * Posted 30 s after stopCall on the request handler. It resets the controller's media only if
     * currentCall is still TERMINATED when it runs, so a new call already INITIATING or RINGING
     * keeps its media. makeOutgoingCall and getIncomingCall also remove it before setting up.
     */
    Runnable cleanupTask = new Runnable() {
        @Override
        public final void run() {
            if (currentCall.callState == CallState.TERMINATED) {
                mediaManager.reset();
            }
        }
    };

    /**
     * Application context, used for network type checks, resources, Wi-Fi service lookup and the
     * controller.
     */
    private final Context context;
    /**
     * Proxy to the remote call service. It may be null; every wrapper near the end of the class
     * checks for null first and then returns false, a default, or does nothing.
     */
    public ICallManager callService;
    /**
     * Supplies the local uid through getCallCode, used to pick a media server and as the callee
     * uid of an incoming call, and the callee account string for an incoming call through
     * getTimestamp.
     */
    private final CallInfo accountProvider;
    public final IpCallStatManager callStat;
    /**
     * Main-looper handler that runs listener callbacks, the ping loop, the network timeout, the
     * delayed answer and the hold messages.
     */
    final Handler handler;
    /**
     * Tracks hold state for system phone calls and the peer's pauseCall messages; stopCall resets
     * it at the end of each call.
     */
    final CallHoldController holdController;
    public final IpCallController mediaManager;
    /**
     * The single live session. It is replaced only by makeOutgoingCall or getIncomingCall, and
     * between calls it keeps the last session in TERMINATED state, so handlers can read it without
     * null checks.
     */
    CallSession2 currentCall;

    public IpCallManager(Context context, IpCallStatManager callStat,
                         ICallManager service, CallInfo accountProvider) {
        // The application context is kept so the manager does not hold on to a shorter-lived
        // context that is passed in.
        this.context = context.getApplicationContext();
        this.callService = service;
        this.accountProvider = accountProvider;
        this.callStat = callStat;
        // Timers and listener callbacks run on the main looper through this handler.
        // disconnectTimeoutTask, cleanupTask and the peer-offline monitor are
        // posted to DaemonHandlers.getReqHandler() instead, so they run on that handler's looper.
        handler = new Handler(Looper.getMainLooper());
        holdController = new CallHoldController();
        mediaManager = new IpCallController(this.context, handler, this);
        // Starts with a placeholder session of id -1 in TERMINATED state, so every callback
        // handler rejects messages until a real call is created and stopCall ignores the id
        // because it is negative.
        currentCall = new CallSession2(-1, CallType.AUDIO_ONLY, CallType.AUDIO_ONLY,
                CallDirection.OUTGOING, new CallParams(), this, this.mediaManager.mediaManager, this.mediaManager.videoManager);
        currentCall.callState = CallState.TERMINATED;
        // Registers the callback listener immediately. If callService is null, nothing is
        // registered at this point; within this class registration is retried by pingTask, not by
        // setCallService.
        listenCallEvents();
        PhoneStateMonitor.getInstance().addListener(callEventListener);
    }

    /**
     * Replaces the service proxy without registering the listener with the new service;
     * listenCallEvents must run again for callbacks to arrive from it.
     */
    public final void setCallService(ICallManager service) {
        if (callService != service) {
            this.callService = service;
        }
    }

    /**
     * callMode on the controller affects later steps: mode 0 lets alerting set the new RS and new
     * video algorithm flags, and mode 3 moves an accepted or answered call straight to ESTABLISHED
     * without waiting for media status 3.
     */
    private void setAudioState(int callMode) {
        this.mediaManager.callMode = callMode;
    }

    /**
     * Forwards a stat report to the service. With no service the report is dropped silently, and a
     * RemoteException is logged and not rethrown.
     */
    public final void sendStat(int sendType, IPCallStat iPCallStat, IPCallDotStat iPCallDotStat) {
        ICallManager service = this.callService;
        if (service == null) {
            return;
        }
        try {
            service.reportCallStat(sendType, iPCallStat, iPCallDotStat);
        } catch (RemoteException remoteException) {
            Logger.warn(this.tag, "sendStat failed", remoteException);
        }
    }

    private void scheduleCallTimeout() {
        this.handler.postDelayed(this.callTimeoutTask, CALL_TIMEOUT_MS);
    }

    private void cancelCallTimeout() {
        this.handler.removeCallbacks(this.callTimeoutTask);
    }

    /**
     * On a network loss, a live call that is not yet ESTABLISHED or RECONNECTING gets the 30 s
     * timeout, while an established or reconnecting call is left alone. On reconnect, a live call
     * sends its own network type to the peer and, if established, reapplies media limits. The
     * timeout is removed on every reconnect, even with no live call.
     */
    @Override
    public final void onNetworkStateChanged(boolean connected) {
        if (this.currentCall != null && this.currentCall.callState != CallState.TERMINATED) {
            if (this.currentCall.callState != CallState.ESTABLISHED
                    && this.currentCall.callState != CallState.RECONNECTING && !connected) {
                // Each loss posts the task again without removing an earlier copy; removeCallbacks
                // on reconnect clears every pending copy at once, and each copy also rechecks the
                // state before acting.
                this.handler.postDelayed(this.callTimeoutTask, CALL_TIMEOUT_MS);
            } else if (connected) {
                int myType = SystemInfoUtils.getNetworkType(this.context);
                int hisType = this.mediaManager.peerNetType;
                new StringBuilder("refreshNetworkType myType:").append(myType).append(", hisType:").append(hisType).toString();
                if (this.currentCall != null) {
                    int ssrcId = this.currentCall.sessionId;
                    if (ssrcId != this.currentCall.sessionId) {
                        int sessionId = this.currentCall.sessionId;
                        new StringBuilder("exchangeNetworkType but ssrcId(").append(ssrcId).append(") != mSsrcId(").append(sessionId).append(")").toString();
                    } else {
                        Logger.info(this.tag, "exchangeNetworkType: " + myType);
                        // The type is sent as a decimal string; handleExchange on the receiving
                        // side parses it back with Integer.valueOf.
                        onEvent(this.currentCall, EXCHANGE_NETWORK_TYPE, "" + myType);
                    }
                }
                // Media limits are reapplied only once the call is ESTABLISHED; earlier states get
                // them when alerting or accept arrives.
                if (this.currentCall != null && this.currentCall.callState == CallState.ESTABLISHED) {
                    this.mediaManager.applyMediaLimits();
                }
            }
        }
        // Runs whether or not a call is active, so a timeout posted during a call is cancelled as
        // soon as the network returns, even if the call ended meanwhile.
        if (connected) {
            this.handler.removeCallbacks(this.callTimeoutTask);
        }
    }

    /**
     * True while the peer has paused the call or a local system call has put it on hold; either
     * flag alone is enough.
     */
    private boolean isInCallHoldState() {
        if (this.holdController.peerPaused.get() || this.holdController
                .hasCall.get()) {
            new StringBuilder("isInCallHoldState peerPause(").append(this.holdController.peerPaused.get()).append(") hasCall(").append(this.holdController.hasCall.get()).append(")").toString();
            return true;
        }
        return false;
    }

    private void setMediaInfo(CallLifecycle callLifecycle) {
        this.mediaInfo = callLifecycle;
    }

    /**
     * Passes the string to the service's isUserValid and ignores the result; without a service it
     * does nothing, and a RemoteException is only printed.
     */
    private void sendSignalText(String str) {
        if (this.callService != null) {
            try {
                this.callService.isUserValid(str);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
    }

    /**
     * Ends the current call so it can be retried in the next call mode. isMicErr
     * selects nextPstn2PstnCallMode() instead of nextCallMode(). It acts only when auto-switch is
     * enabled and the next mode is nonzero. The stop reason is 4352 when isMicErr is true and 3328
     * otherwise; the service code is 12288 and the event is EVENT_34. A false return means nothing
     * was done, and callers that must end the call do it themselves.
     */
    boolean switchCallModeAuto(int ssrcId, boolean isMicErr) {
        CallParams callParams = currentCall.callParams;
        int nextCallMode;
        if (isMicErr) {
            nextCallMode = callParams.nextPstn2PstnCallMode();
        } else {
            nextCallMode = callParams.nextCallMode();
        }
        new StringBuilder("do starCallModeAutoSwitch callId(").append(CallUtils.toUnsignedLong(ssrcId))
                .append(") isMicErr(").append(isMicErr).append(") nextCallMode(").append(nextCallMode).append(")")
                .toString();
        // When either condition fails, currentCall and the stats are left untouched and the caller
        // decides how to end the call. Example: auto-switch enabled, isMicErr false and
        // nextCallMode returning 2 give endReason and stopReason 3328, TERMINATED, service code
        // 12288 and EVENT_34.
        if (callParams.mEnableAutoSwitchCallMode && nextCallMode != 0) {
            if (isMicErr) {
                currentCall.endReason = 4352;
                callStat.ipCallStat.stopReason = 4352;
            } else {
                currentCall.endReason = 3328;
                callStat.ipCallStat.stopReason = 3328;
            }
            currentCall.callState = CallState.TERMINATED;
            stopCall(ssrcId, 12288, true);
            notifyCallEvent(EVENT_34);
            return true;
        }
        return false;
    }

    /**
     * Arms a one-shot check on the request handler after delay ms, only for an outgoing call of
     * this session that is not TERMINATED. When the check fires and the call is still INITIATING,
     * meaning no alerting, accept or ending has moved it on, it tries switchCallModeAuto and, if
     * that declines, ends the call with code 10496 and service code 5632.
     */
    private boolean startOutPeerOfflineMonitor(final int inSSrc, int delay) {
        if (currentCall.callState == CallState.TERMINATED
                || currentCall.sessionId != inSSrc
                || currentCall.direction != CallDirection.OUTGOING) {
            Logger.error(this.tag,
                    "startCallOutPeerOfflineMonitor return false state(" + currentCall.callState + ") direction(" + currentCall.direction + ") inner(" + CallUtils
                            .toUnsignedLong(currentCall.sessionId) + ") callId(" + CallUtils.toUnsignedLong(inSSrc) + ")");
            return false;
        }
        long unsignedLong = CallUtils.toUnsignedLong(inSSrc);
        new StringBuilder("startCallOutPeerOfflineMonitor callId(").append(unsignedLong).append(") timeoutMs(").append(delay).append(")").toString();
        DaemonHandlers.getReqHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The state, id and direction are checked again when the timer fires, because
                // during the delay the call may have advanced, ended, or been replaced by another
                // session.
                if (currentCall.callState == CallState.INITIATING
                        && currentCall.sessionId == inSSrc
                        && currentCall.direction == CallDirection.OUTGOING) {
                    boolean doSwitch = switchCallModeAuto(inSSrc, false);
                    long unsignedLong2 = CallUtils.toUnsignedLong(inSSrc);
                    new StringBuilder("startCallOutPeerOfflineMonitor timeout callId(").append(unsignedLong2).append(") and doswith(").append(doSwitch).append(")").toString();
                    // A successful mode switch has already terminated the call with its own codes,
                    // so this fallback ending runs only when no switch happened.
                    if (!doSwitch) {
                        currentCall.endReason = 10496;
                        currentCall.callState = CallState.TERMINATED;
                        callStat.ipCallStat.stopReason = 10496;
                        stopCall(inSSrc, 5632, true);
                        notifyCallEvent(EVENT_6);
                    }
                }
            }
        }, delay);
        return false;
    }

    /**
     * Replaces both controller config maps, each under its own lock so readers never see a
     * half-filled map. A null or empty argument leaves that map empty instead of keeping the old
     * entries.
     */
    private void updateAddressMaps(Map<Integer, Integer> map,
                                   Map<Integer, Integer> map2) {
        IpCallController controller = mediaManager;
        synchronized (controller.mediaConfigs) {
            controller.mediaConfigs.clear();
            if (map != null && map.size() > 0) {
                controller.mediaConfigs.putAll(map);
            }
        }
        synchronized (controller.videoConfigs) {
            controller.videoConfigs.clear();
            if (map2 != null && map2.size() > 0) {
                controller.videoConfigs.putAll(map2);
            }
        }
    }

    /**
     * Registers an inner listener with the service through registerCallListener. Its methods
     * repeat the bodies of the private handle methods, reset the ping count for the callback's
     * session where one is given, then acknowledge with a fixed number: 2 alerting, 3 accept, 4
     * reject, 5 startAV, 6 end, 7 media state, 8 exchange, 9 media server, 10 stat, 12 flag
     * change, 13 configs. The ack goes out even when the callback was ignored. onStartUI,
     * onStartUIShow, onCallCode and onCallEvent send none. Any exception during setup is logged
     * and swallowed.
     */
    public final void listenCallEvents() {
        try {
            registerCallListener(new ICallListener.Stub() {
                @Override
                public final void onAlerting(CallAlertingInfo callAlertingInfo) throws RemoteException {
                    // Resetting before the session check is harmless: resetCallPingCount itself
                    // ignores ids that do not match the current session.
                    resetCallPingCount(callAlertingInfo.mSSrcId);
                    if (currentCall.sessionId != callAlertingInfo.mSSrcId) {
                        Logger.error(tag, "handleAlerting return in SSrcId = " + callAlertingInfo.mSSrcId + ", internalCall ssrcId = " + currentCall.sessionId);
                    } else if (currentCall.callState == CallState.TERMINATED) {
                        Logger.error(tag, "handleAlerting return for state is Terminated");
                    } else {
                        CallParams callParams = currentCall.callParams;
                        callParams.mCalleeUid = callAlertingInfo.mFromUid;
                        callParams.mCalleeRtt = callAlertingInfo.mPeerRTT;
                        currentCall.callState = CallState.ALERTING;
                        // The peer's version, feature mask and platform are stored on the
                        // controller first, because the feature checks below read them back from
                        // the controller, not from the alerting message.
                        mediaManager.setPeerUVersion(callAlertingInfo.mPeerUVersion);
                        mediaManager.setPeerMediaMask(callAlertingInfo.mPeerMediaFeatureMask);
                        mediaManager.setPeerPlatform(callAlertingInfo.mPeerPlatform);
                        int d = HeaderFlags.getProtoVersion(callAlertingInfo.mPeerUVersion);

                        new StringBuilder("mPeerUVersion = ").append(callAlertingInfo.mPeerUVersion)
                                .append(", mPeerPlatform = ").append(callAlertingInfo.mPeerPlatform)
                                .append(", mPeerRTT = ").append(callAlertingInfo.mPeerRTT)
                                .append(", mPeerMediaFeatureMask = ").append(callAlertingInfo.mPeerMediaFeatureMask)
                                .append(", mPeerProto = ").append(d);

                        boolean videoCall = currentCall.videoCall;
                        IpCallController mediaManager2 = mediaManager;
                        CallType initialCallType = currentCall.initialCallType;
                        int decoderCfg = callAlertingInfo.mDecoderCfg;

                        MediaSdkHelper.setCallRole(mediaManager2.mediaManager.yyMediaApi, videoCall);
                        // Protocol version derived from the peer version just stored; every
                        // HeaderFlags threshold below is compared against this value.
                        int d2 = HeaderFlags.getProtoVersion(mediaManager2.peerUVersion);
                        new StringBuilder("onCallEventAlerting mPeerUVersion = ")
                                .append(mediaManager2.peerUVersion).append(", mPeerPlatform = ").append(mediaManager2.peerPlatform)
                                .append(", mPeerProto = ").append(d2);

                        // For a call with videoCall false, each feature is switched on when the
                        // peer's protocol version is at least its HeaderFlags threshold and off
                        // otherwise; video-specific features are touched only when the call began
                        // as AUDIO_VIDEO. With videoCall true only the three audio flags in the
                        // else branch are set.
                        if (!videoCall) {
                            // Audio P2P is only switched on here; a peer below the threshold
                            // leaves whatever setting the controller already had.
                            if (d2 >= HeaderFlags.AUDIO_P2P) {
                                mediaManager2.enableAudioP2p();
                            }
                            if (d2 >= HeaderFlags.AUDIO_RS) {
                                mediaManager2.enableAudioRS(true);
                            } else {
                                mediaManager2.enableAudioRS(false);
                            }
                            if (initialCallType == CallType.AUDIO_VIDEO) {
                                if (d2 >= HeaderFlags.VIDEO_P2P_MODIFIED) {
                                    mediaManager2.enableVideoP2pModified(true);
                                } else {
                                    mediaManager2.enableVideoP2pModified(false);
                                }
                            }
                            if (d2 >= HeaderFlags.AUDIO_MULTI_FRAME) {
                                mediaManager2.enableAudioMultiFrame(true);
                            } else {
                                mediaManager2.enableAudioMultiFrame(false);
                            }
                            if (d2 >= HeaderFlags.AUDIO_CONG_AVOID) {
                                mediaManager2.enableAudioCongAvoid(true);
                            } else {
                                mediaManager2.enableAudioCongAvoid(false);
                            }
                            if (initialCallType == CallType.AUDIO_VIDEO) {
                                if (d2 >= HeaderFlags.VIDEO_DATA_WITH_ACK) {
                                    mediaManager2.enableVideoDataWithAck(true);
                                } else {
                                    mediaManager2.enableVideoDataWithAck(false);
                                }
                            }
                            // The peer decoder config is stored only for peers at or above
                            // PEER_DECODER_CFG; otherwise the value set by getIncomingCall or an
                            // earlier exchange stays.
                            if (d2 >= HeaderFlags.PEER_DECODER_CFG) {
                                mediaManager2.setPeerDecoderCfg(decoderCfg);
                            }
                            if (d2 >= HeaderFlags.SUPPORT_FAST_MODE) {
                                mediaManager2.enableSupportFastMode(true);
                            } else {
                                mediaManager2.enableSupportFastMode(false);
                            }
                            // These two flags also require callMode 0; with any other mode they
                            // keep their current values.
                            if (mediaManager2.callMode == 0) {
                                if (d2 >= HeaderFlags.AUDIO_NEW_RS) {
                                    mediaManager2.enableAudioNewRS(true);
                                } else {
                                    mediaManager2.enableAudioNewRS(false);
                                }
                                if (initialCallType == CallType.AUDIO_VIDEO) {
                                    if (d2 >= HeaderFlags.VIDEO_NEW_ALGORITHM) {
                                        mediaManager2.enableVideoNewAlgorithm(true);
                                    } else {
                                        mediaManager2.enableVideoNewAlgorithm(false);
                                    }
                                }
                            }
                            // When a video object exists, the peer's feature mask decides again:
                            // the bit with value 1 sets the new video algorithm, overriding the
                            // version-based choice above, and the bit with value 2 sets long-GOP
                            // mode. Example: mask 3 turns both on, mask 2 only long-GOP, mask 0
                            // turns both off.
                            if (mediaManager2.videoManager.mVideo != null) {
                                if ((mediaManager2.peerMediaMask & 1) > 0) {
                                    mediaManager2.enableVideoNewAlgorithm(true);
                                } else {
                                    mediaManager2.enableVideoNewAlgorithm(false);
                                }
                                if ((mediaManager2.peerMediaMask & 2) > 0) {
                                    MediaSdkHelper.setLongGopMode(mediaManager2.videoManager.mVideo, true);
                                } else {
                                    MediaSdkHelper.setLongGopMode(mediaManager2.videoManager.mVideo, false);
                                }
                            }
                        } else {
                            if (d2 >= HeaderFlags.AUDIO_RS) {
                                mediaManager2.enableAudioRS(true);
                            } else {
                                mediaManager2.enableAudioRS(false);
                            }
                            if (d2 >= HeaderFlags.AUDIO_NEW_RS) {
                                mediaManager2.enableAudioNewRS(true);
                            } else {
                                mediaManager2.enableAudioNewRS(false);
                            }
                            if (d2 >= HeaderFlags.AUDIO_CONG_AVOID) {
                                mediaManager2.enableAudioCongAvoid(true);
                            } else {
                                mediaManager2.enableAudioCongAvoid(false);
                            }
                        }
                        // Limits are applied after all feature flags are set so they take the
                        // final flag values into account.
                        mediaManager2.applyMediaLimits();

                        // Decoder configs are compared with the service and exchanged only for
                        // non-video calls, after the flags above are in place.
                        if (!videoCall) {
                            syncMediaConfig();
                        }
                        callStat.ipCallStat.peerUid = callAlertingInfo.mFromUid;
                        callStat.ipCallStat.palertingTs = (int) callStat.getElapsedTime();
                        notifyCallEvent(EVENT_1);
                        // Checked only when both the configured maximum and the reported RTT are
                        // positive. Example: mMaxRtt 300 and callee RTT 450 trigger a mode switch,
                        // while callee RTT 0 never does. The switch comes after EVENT_1, so
                        // listeners see alerting first and then, if switched, EVENT_34.
                        if (callParams.mMaxRtt > 0 && callParams.mCalleeRtt > 0 && callParams.mCalleeRtt > callParams.mMaxRtt) {
                            switchCallModeAuto(currentCall.sessionId, false);
                        }
                    }
                    // Acknowledged even when the message was ignored for another session or a
                    // terminated call, so the service stops waiting either way.
                    ackCallMsg(2);
                }

                @Override
                public final void onReject(CallRejectInfo callRejectInfo) throws RemoteException {
                    resetCallPingCount(callRejectInfo.mSSrcId);
                    handleReject(callRejectInfo);
                    ackCallMsg(4);
                }

                @Override
                public final void onAccept(CallAcceptInfo callAcceptInfo) throws RemoteException {
                    resetCallPingCount(callAcceptInfo.mSSrcId);
                    if (currentCall.sessionId != callAcceptInfo.mSSrcId) {
                        Logger.error(tag, "handleAccept return in SSrcId = " + callAcceptInfo.mSSrcId + ", internalCall ssrcId = " + currentCall.sessionId);
                    } else if (currentCall.callState == CallState.TERMINATED) {
                        Logger.error(tag, "handleAccept return for state is Terminated");
                    } else {
                        // Accept type 2 means AUDIO_VIDEO and any other value AUDIO_ONLY; an
                        // AUDIO_VIDEO answer is kept only when the video manager's mIsPaused flag
                        // is true, which requestVideoStart and a peer startVideoCall message set.
                        CallType type = callAcceptInfo.mCallAcceptType == 2 ? CallType.AUDIO_VIDEO : CallType.AUDIO_ONLY;
                        if (type == CallType.AUDIO_VIDEO && !mediaManager.videoManager.mIsPaused) {
                            type = CallType.AUDIO_ONLY;
                        }
                        currentCall.currentCallType = type;
                        // Peer network type and remote frame size come from the accept message;
                        // the last argument is true here and false when getIncomingCall sets the
                        // same peer info.
                        mediaManager.setPeerInfo(callAcceptInfo.mNetworkType, callAcceptInfo.mRemoteW, callAcceptInfo.mRemoteH, true);
                        mediaManager.updateMediaConfig();
                        mediaManager.setMediaSuspended(mediaManager.mediaManager.mediaSuspended);
                        mediaManager.resumeMedia();
                        mediaManager.applyMediaLimits();
                        // CONNECTING is the normal state after accept; ESTABLISHED normally
                        // follows from media status 3 in handleMediaStatusNotify.
                        currentCall.callState = CallState.CONNECTING;
                        callStat.ipCallStat.startCallResTs = (int) callStat.getElapsedTime();
                        callStat.ipCallStat.callPressAcceptOrReject = 4;
                        callStat.ipCallStat.remoteNetType = callAcceptInfo.mNetworkType;
                        callStat.ipCallDotStat.callFlag |= 2;
                        IpCallController mediaManager2 = mediaManager;

                        if (mediaManager2.mediaManager.yyMediaApi != null) {
                            mediaManager2.mediaManager.yyMediaApi.setCallAccepted(true);
                        }
                        MediaSdkHelper.setCallAccepted(mediaManager2.videoManager.mVideo, true);
                        notifyCallEvent(EVENT_3);
                        // In call mode 3 no media status is awaited: the call becomes ESTABLISHED
                        // right away, EVENT_4 follows EVENT_3, and call statistics start.
                        if (mediaManager.callMode == 3) {
                            currentCall.callState = CallState.ESTABLISHED;
                            notifyCallEvent(EVENT_4);
                            mediaManager.callStats.startStats();
                        }
                    }
                    ackCallMsg(3);
                }

                @Override
                public final void onEnd(CallEndInfo callEndInfo) throws RemoteException {
                    resetCallPingCount(callEndInfo.mSSrcId);
                    // mRecvPStopCall tells handleEnd2 whether to record the time the peer's stop
                    // was received.
                    handleEnd2(callEndInfo.mSSrcId, callEndInfo.mReason, callEndInfo.mRecvPStopCall);
                    ackCallMsg(6);
                }

                @Override
                public final void onStartAV(CallStartAVInfo callStartAVInfo, PYYMediaServerInfo pYYMediaServerInfo) throws RemoteException {
                    resetCallPingCount(callStartAVInfo.mSSrcId);
                    long reqTs = callStartAVInfo == null ? 0L : callStartAVInfo.mReqTs;
                    long resTs = callStartAVInfo == null ? 0L : callStartAVInfo.mResTs;
                    new StringBuilder("handleStartAV reqTs = ").append(reqTs).append(" resTs = ").append(resTs).toString();
                    if (currentCall.sessionId != callStartAVInfo.mSSrcId) {
                        Logger.error(tag, "handleStartAV return for SSrcId = " + callStartAVInfo.mSSrcId + ", internalCall ssrcId = " + currentCall.sessionId);
                    } else if (currentCall.callState == CallState.TERMINATED) {
                        Logger.error(tag, "handleStartAV return for state is Terminated");
                    } else {
                        // Only an incoming call takes the peer version, mask and platform from
                        // startAV; an outgoing call received them with alerting.
                        if (currentCall.direction == CallDirection.INCOMING) {
                            mediaManager.setPeerUVersion(callStartAVInfo.mPeerUVersion);
                            mediaManager.setPeerMediaMask(callStartAVInfo.mPeerMediaFeatureMask);
                            mediaManager.setPeerPlatform(callStartAVInfo.mPeerPlatform);
                        }
                        CallParams callParams = currentCall.callParams;
                        callParams.mSid = callStartAVInfo.mSid;
                        // The media server list is cleared and then holds only this message's
                        // entry, which doStartAV picks from.
                        callParams.mMsInfos.clear();
                        callParams.mMsInfos.add(pYYMediaServerInfo);
                        // The query timestamps are kept only when both are nonzero, so a message
                        // without them leaves earlier values for doStartAV's channel timing.
                        if (!(callStartAVInfo.mReqTs == 0 || callStartAVInfo.mResTs == 0)) {
                            callParams.mQueryReqTs = callStartAVInfo.mReqTs;
                            callParams.mQueryResTs = callStartAVInfo.mResTs;
                        }
                        doStartAV(callStartAVInfo.mSSrcId);
                    }
                    ackCallMsg(5);
                }

                @Override
                public final void onMediaState(int ssrcId, boolean z) throws RemoteException {
                    resetCallPingCount(ssrcId);
                    handleCallIdle(ssrcId, z);
                    ackCallMsg(7);
                }

                @Override
                public final void onStartUI(CallStartUIInfo callStartUIInfo) throws RemoteException {
                    resetCallPingCount(callStartUIInfo.mSsrcid);
                    Logger.info("P2pCallActivity", "handleIncomingCall callId:" + callStartUIInfo.mSsrcid);
                    if (isCallActive()) {
                    }
                }

                @Override
                public final void onExchange(CallExChangeInfo callExChangeInfo) throws RemoteException {
                    resetCallPingCount(callExChangeInfo.mSSrcId);
                    handleExchange(callExChangeInfo);
                    ackCallMsg(8);
                }

                @Override
                public final void onMediaServer(int sid, PYYMediaServerInfo pYYMediaServerInfo) throws RemoteException {
                    // Matched by media sid instead of session id, and without a ping reset. The
                    // proxy lists are applied only when the media SDK exists and reports ready;
                    // video addresses are applied only after video has started. Null or empty
                    // lists are skipped.
                    int mSid = currentCall.callParams.mSid;
                    if (sid != mSid) {
                        Logger.error(tag, "handleRegetMSRes return in sid = " + sid + ", internalCall sid = " + mSid);
                    } else {
                        IpCallController mediaManager2 = mediaManager;

                        // A media SDK that is missing or not ready makes the whole server update a
                        // logged no-op; the ack is still sent.
                        if (mediaManager2.mediaManager.yyMediaApi == null || !mediaManager2.mediaManager.yyMediaApi.isSdkReady()) {
                            Logger.error(mediaManager2.logTag, "## updateServerAddrs return err media == null or not ok.");
                        } else {

                            if (!(pYYMediaServerInfo.mMediaProxyInfo == null || pYYMediaServerInfo.mMediaProxyInfo.size() <= 0)) {
                                mediaManager2.mediaManager.yyMediaApi.setNetworkList(301, CallEngine.convertIpInfos(pYYMediaServerInfo.mMediaProxyInfo));
                            }

                            // Video addresses go to the video object only after video has started;
                            // before that, a later regetMsList after startVideo brings them in
                            // again.
                            if (mediaManager2.videoStarted && mediaManager2.videoManager.mVideo != null && !(pYYMediaServerInfo.mVideoProxyInfo == null || pYYMediaServerInfo.mVideoProxyInfo.size() <= 0)) {
                                mediaManager2.videoManager.mVideo.handleRegetResponse(VideoController2.convertIpInfos(pYYMediaServerInfo.mVideoProxyInfo));
                            }
                        }
                    }
                    ackCallMsg(9);
                }

                @Override
                public final void onCallCode(int ssrcId) throws RemoteException {
                    resetCallPingCount(ssrcId);
                }

                // Stores a peer-side timestamp j in the dot-stat field picked by i2. Each field
                // accepts two codes, n and n plus 20, for n from 1 to 10; for example 3 or 23 set
                // pStartCallConfirmTime. An unknown code stores nothing but still resets the ping
                // count for session i and acks with 10.
                @Override
                public final void onCallStat(int i, int i2, long j) throws RemoteException {
                    if (i2 == 1 || i2 == 21) {
                        IpCallManager.this.callStat.ipCallDotStat.pStartCallTime = j;
                    } else if (i2 == 22 || i2 == 2) {
                        IpCallManager.this.callStat.ipCallDotStat.pAlertingTime = j;
                    } else if (i2 == 3 || i2 == 23) {
                        IpCallManager.this.callStat.ipCallDotStat.pStartCallConfirmTime = j;
                    } else if (i2 == 24 || i2 == 4) {
                        IpCallManager.this.callStat.ipCallDotStat.pStartCallConfirmAckTime = j;
                    } else if (i2 == 25 || i2 == 5) {
                        IpCallManager.this.callStat.ipCallDotStat.pStartCallResTime = j;
                    } else if (i2 == 6 || i2 == 26) {
                        IpCallManager.this.callStat.ipCallDotStat.pContractAckTime = j;
                    } else if (i2 == 7 || i2 == 27) {
                        IpCallManager.this.callStat.ipCallDotStat.pStopCallSendTime = j;
                    } else if (i2 == 8 || i2 == 28) {
                        IpCallManager.this.callStat.ipCallDotStat.pStopCallReceiveTime = j;
                    } else if (i2 == 9 || i2 == 29) {
                        IpCallManager.this.callStat.ipCallDotStat.pStopCallAckSendTime = j;
                    } else if (i2 == 10 || i2 == 30) {
                        IpCallManager.this.callStat.ipCallDotStat.pStopCallAckReceiveTime = j;
                    }
                    // The ping reset uses i as the session id, so a stat message for the current
                    // session counts as a sign of life.
                    resetCallPingCount(i);
                    ackCallMsg(10);
                }

                @Override
                public final void onStartUIShow(CallStartUIInfo callStartUIInfo) throws RemoteException {
                    if (mediaInfo != null) {
                        if (callStartUIInfo.mInitCalltype == 0) {
                            CallType callType = CallType.AUDIO_ONLY;
                        } else {
                            CallType callType2 = CallType.AUDIO_VIDEO;
                        }
                    }
                }

                @Override
                public final void onFlagChanged(int inSSrc, int callStatus, boolean doSwitch) throws RemoteException {
                    resetCallPingCount(inSSrc);
                    if (currentCall.sessionId != inSSrc || currentCall.callState == CallState.TERMINATED) {
                        Logger.error(tag, "handleCallStatusRes return for SSrcId = " + inSSrc + ", internalCall ssrcId = " + currentCall.sessionId);
                    } else if (!currentCall.videoCall && currentCall.direction == CallDirection.OUTGOING) {
                        new StringBuilder("handleCallStatusRes ssrcId = ").append(inSSrc).append(", status = ").append(callStatus).append(", doSwitchCall = ").append(doSwitch).toString();
                        if (doSwitch || (callStatus & 1) != 1) {
                            callStat.ipCallStat.pushStatusType = 2;
                        } else {
                            callStat.ipCallStat.pushStatusType = 1;
                        }
                        int elapsedTime = (int) callStat.getElapsedTime();
                        // pushTs is written once, by the first flag callback that finds a positive
                        // elapsed time; later callbacks leave it unchanged.
                        if (callStat.ipCallStat.pushTs == 0 && elapsedTime > 0) {
                            callStat.ipCallStat.pushTs = elapsedTime;
                        }
                        if (doSwitch) {
                            switchCallModeAuto(inSSrc, false);
                        }
                    }
                    ackCallMsg(12);
                }

                @Override
                public final void onConfigs(MssdkCallConfigsInfo mssdkCallConfigsInfo)
                        throws RemoteException {
                    resetCallPingCount(mssdkCallConfigsInfo.ssrcid);
                    new StringBuilder("onMSSDKCallConfigRequestRes configsInfo ")
                            .append(mssdkCallConfigsInfo.toString());
                    mediaManager.onMSSDKCallConfigRequestRes(mssdkCallConfigsInfo);
                    ackCallMsg(13);
                }

                @Override
                public final void onCallEvent(int i, String str, int i2, long j) throws RemoteException {
                }
            });
            // Reports the display as shorter side then longer side, whatever the orientation.
            // Example: a landscape reading of width 1920 and height 1080 is sent as 1080, 1920,
            // the same as in portrait.
            Resources resources = this.context.getResources();
            if (resources != null) {
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                if (displayMetrics != null) {
                    if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
                        setLinkConnected(displayMetrics.widthPixels, displayMetrics.heightPixels);
                    } else {
                        setLinkConnected(displayMetrics.heightPixels, displayMetrics.widthPixels);
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(this.tag, "set event listener failed", e);
        }
    }

    /**
     * Hands the service a wrapper Stub. Each wrapper method only posts a Runnable to the
     * main-looper handler that calls the same method on the given listener, so the handlers run
     * one at a time on the main thread in posting order and the service's call returns at once. A
     * RemoteException from the inner call is logged, not rethrown. Returns false with no service
     * or when setCallListener throws.
     */
    private boolean registerCallListener(final ICallListener iCallListener) {
        if (this.callService == null) {
            return false;
        }
        try {
            // Replaces any listener set before; pingTask relies on this when it registers a fresh
            // listener after silent runs.
            this.callService.setCallListener(new ICallListener.Stub() {
                public final void onExchange(final CallExChangeInfo callExChangeInfo) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onExchange(callExChangeInfo);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallExchange failed", e);
                            }
                        }
                    });
                }

                public final void onAlerting(final CallAlertingInfo callAlertingInfo) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onAlerting(callAlertingInfo);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallAlerting failed", e);
                            }
                        }
                    });
                }

                public final void onEnd(final CallEndInfo callEndInfo) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onEnd(callEndInfo);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallEnd failed", e);
                            }
                        }
                    });
                }

                @Override
                public final void onFlagChanged(final int inSSrc, final int callStatus, final boolean doSwitch)
                        throws RemoteException {
                    IpCallManager.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                iCallListener.onFlagChanged(inSSrc, callStatus, doSwitch);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallMissed failed", e);
                            }
                        }
                    });
                }

                public final void onCallStat(final int i, final int i2, final long j) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onCallStat(i, i2, j);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallEventReport failed", e);
                            }
                        }
                    });
                }

                public final void onCallEvent(final int i, final String str, final int i2, final long j) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onCallEvent(i, str, i2, j);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallEndEventReport failed", e);
                            }
                        }
                    });
                }

                public final void onMediaServer(final int sid, final PYYMediaServerInfo pYYMediaServerInfo) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onMediaServer(sid, pYYMediaServerInfo);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallRegetRes failed", e);
                            }
                        }
                    });
                }

                public final void onAccept(final CallAcceptInfo callAcceptInfo) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onAccept(callAcceptInfo);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallAccept failed", e);
                            }
                        }
                    });
                }

                public final void onCallCode(final int ssrcId) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onCallCode(ssrcId);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallPingRes failed", e);
                            }
                        }
                    });
                }

                public final void onConfigs(final MssdkCallConfigsInfo mssdkCallConfigsInfo) throws RemoteException {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onConfigs(mssdkCallConfigsInfo);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallMissed failed", e);
                            }
                        }
                    });
                }

                public final void onMediaState(final int ssrcId, final boolean z) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onMediaState(ssrcId, z);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallIdle failed", e);
                            }
                        }
                    });
                }

                public final void onStartAV(final CallStartAVInfo callStartAVInfo, final PYYMediaServerInfo pYYMediaServerInfo) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onStartAV(callStartAVInfo, pYYMediaServerInfo);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallStartAV failed", e);
                            }
                        }
                    });
                }

                public final void onStartUIShow(final CallStartUIInfo callStartUIInfo) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onStartUIShow(callStartUIInfo);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallMissed failed", e);
                            }
                        }
                    });
                }

                public final void onReject(final CallRejectInfo callRejectInfo) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onReject(callRejectInfo);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallReject failed", e);
                            }
                        }
                    });
                }

                public final void onStartUI(final CallStartUIInfo callStartUIInfo) {
                    IpCallManager.this.handler.post(new Runnable() {
                        public final void run() {
                            try {
                                iCallListener.onStartUI(callStartUIInfo);
                            } catch (RemoteException e) {
                                Logger.warn(IpCallManager.this.tag, "onCallIncoming failed", e);
                            }
                        }
                    });
                }
            });
            return true;
        } catch (RemoteException e) {
            Logger.warn(this.tag, "set call listener failed", e);
            return false;
        }
    }

    /**
     * Sets the ping counter to zero only when the id matches a real session, not the placeholder
     * -1; any other id leaves the counter growing toward CALL_PING_LIMIT.
     */
    private void resetCallPingCount(int ssrcId) {
        if (this.currentCall.sessionId != -1 && ssrcId == this.currentCall.sessionId) {
            this.pingCount.set(0);
            return;
        }
        int sessionId = this.currentCall.sessionId;
        new StringBuilder("resetCallPingCount but ssrcId(").append(ssrcId).append(") != mSsrcId(").append(sessionId).append(")").toString();
    }

    private void startPingTimer() {
        this.handler.postDelayed(this.pingTask, 1000L);
    }

    private void stopPingTimer() {
        this.handler.removeCallbacks(this.pingTask);
    }

    /**
     * Same body as the inner listener's onAlerting, without the ping reset and the ack; the two
     * copies must stay alike for calls to behave the same through either path.
     */
    private void handleAlerting(CallAlertingInfo callAlertingInfo) {
        if (currentCall.sessionId != callAlertingInfo.mSSrcId) {
            Logger.error(tag, "handleAlerting return in SSrcId = " + callAlertingInfo.mSSrcId + ", internalCall ssrcId = " + currentCall.sessionId);
        } else if (currentCall.callState == CallState.TERMINATED) {
            Logger.error(tag, "handleAlerting return for state is Terminated");
        } else {
            CallParams callParams = currentCall.callParams;
            callParams.mCalleeUid = callAlertingInfo.mFromUid;
            callParams.mCalleeRtt = callAlertingInfo.mPeerRTT;
            currentCall.callState = CallState.ALERTING;
            mediaManager.setPeerUVersion(callAlertingInfo.mPeerUVersion);
            mediaManager.setPeerMediaMask(callAlertingInfo.mPeerMediaFeatureMask);
            mediaManager.setPeerPlatform(callAlertingInfo.mPeerPlatform);
            int d = HeaderFlags.getProtoVersion(callAlertingInfo.mPeerUVersion);

            new StringBuilder("mPeerUVersion = ").append(callAlertingInfo.mPeerUVersion)
                    .append(", mPeerPlatform = ").append(callAlertingInfo.mPeerPlatform)
                    .append(", mPeerRTT = ").append(callAlertingInfo.mPeerRTT)
                    .append(", mPeerMediaFeatureMask = ").append(callAlertingInfo.mPeerMediaFeatureMask)
                    .append(", mPeerProto = ").append(d);

            boolean videoCall = currentCall.videoCall;
            IpCallController mediaManager2 = mediaManager;
            CallType initialCallType = currentCall.initialCallType;
            int decoderCfg = callAlertingInfo.mDecoderCfg;

            MediaSdkHelper.setCallRole(mediaManager2.mediaManager.yyMediaApi, videoCall);
            int d2 = HeaderFlags.getProtoVersion(mediaManager2.peerUVersion);
            new StringBuilder("onCallEventAlerting mPeerUVersion = ")
                    .append(mediaManager2.peerUVersion).append(", mPeerPlatform = ").append(mediaManager2.peerPlatform)
                    .append(", mPeerProto = ").append(d2);

            if (!videoCall) {
                if (d2 >= HeaderFlags.AUDIO_P2P) {
                    mediaManager2.enableAudioP2p();
                }
                if (d2 >= HeaderFlags.AUDIO_RS) {
                    mediaManager2.enableAudioRS(true);
                } else {
                    mediaManager2.enableAudioRS(false);
                }
                if (initialCallType == CallType.AUDIO_VIDEO) {
                    if (d2 >= HeaderFlags.VIDEO_P2P_MODIFIED) {
                        mediaManager2.enableVideoP2pModified(true);
                    } else {
                        mediaManager2.enableVideoP2pModified(false);
                    }
                }
                if (d2 >= HeaderFlags.AUDIO_MULTI_FRAME) {
                    mediaManager2.enableAudioMultiFrame(true);
                } else {
                    mediaManager2.enableAudioMultiFrame(false);
                }
                if (d2 >= HeaderFlags.AUDIO_CONG_AVOID) {
                    mediaManager2.enableAudioCongAvoid(true);
                } else {
                    mediaManager2.enableAudioCongAvoid(false);
                }
                if (initialCallType == CallType.AUDIO_VIDEO) {
                    if (d2 >= HeaderFlags.VIDEO_DATA_WITH_ACK) {
                        mediaManager2.enableVideoDataWithAck(true);
                    } else {
                        mediaManager2.enableVideoDataWithAck(false);
                    }
                }
                if (d2 >= HeaderFlags.PEER_DECODER_CFG) {
                    mediaManager2.setPeerDecoderCfg(decoderCfg);
                }
                if (d2 >= HeaderFlags.SUPPORT_FAST_MODE) {
                    mediaManager2.enableSupportFastMode(true);
                } else {
                    mediaManager2.enableSupportFastMode(false);
                }
                if (mediaManager2.callMode == 0) {
                    if (d2 >= HeaderFlags.AUDIO_NEW_RS) {
                        mediaManager2.enableAudioNewRS(true);
                    } else {
                        mediaManager2.enableAudioNewRS(false);
                    }
                    if (initialCallType == CallType.AUDIO_VIDEO) {
                        if (d2 >= HeaderFlags.VIDEO_NEW_ALGORITHM) {
                            mediaManager2.enableVideoNewAlgorithm(true);
                        } else {
                            mediaManager2.enableVideoNewAlgorithm(false);
                        }
                    }
                }
                if (mediaManager2.videoManager.mVideo != null) {
                    if ((mediaManager2.peerMediaMask & 1) > 0) {
                        mediaManager2.enableVideoNewAlgorithm(true);
                    } else {
                        mediaManager2.enableVideoNewAlgorithm(false);
                    }
                    if ((mediaManager2.peerMediaMask & 2) > 0) {
                        MediaSdkHelper.setLongGopMode(mediaManager2.videoManager.mVideo, true);
                    } else {
                        MediaSdkHelper.setLongGopMode(mediaManager2.videoManager.mVideo, false);
                    }
                }
            } else {
                if (d2 >= HeaderFlags.AUDIO_RS) {
                    mediaManager2.enableAudioRS(true);
                } else {
                    mediaManager2.enableAudioRS(false);
                }
                if (d2 >= HeaderFlags.AUDIO_NEW_RS) {
                    mediaManager2.enableAudioNewRS(true);
                } else {
                    mediaManager2.enableAudioNewRS(false);
                }
                if (d2 >= HeaderFlags.AUDIO_CONG_AVOID) {
                    mediaManager2.enableAudioCongAvoid(true);
                } else {
                    mediaManager2.enableAudioCongAvoid(false);
                }
            }
            mediaManager2.applyMediaLimits();

            if (!videoCall) {
                syncMediaConfig();
            }
            callStat.ipCallStat.peerUid = callAlertingInfo.mFromUid;
            callStat.ipCallStat.palertingTs = (int) callStat.getElapsedTime();
            notifyCallEvent(EVENT_1);
            if (callParams.mMaxRtt > 0 && callParams.mCalleeRtt > 0 && callParams.mCalleeRtt > callParams.mMaxRtt) {
                switchCallModeAuto(currentCall.sessionId, false);
            }
        }
    }

    /**
     * The peer's reason becomes both endReason and stopReason. Unlike the other ending paths,
     * stopCall gets false as its last argument.
     */
    private void handleReject(CallRejectInfo callRejectInfo) {
        new StringBuilder("handleReject reason:").append(callRejectInfo.mReason).toString();
        if (this.currentCall.sessionId != callRejectInfo.mSSrcId) {
            Logger.error(this.tag, "handleReject return in SSrcId = " + callRejectInfo.mSSrcId + ", internalCall ssrcId = " + this.currentCall.sessionId);
        } else if (this.currentCall.callState == CallState.TERMINATED) {
            Logger.error(this.tag, "handleReject return for state is Terminated");
        } else {
            this.currentCall.endReason = callRejectInfo.mReason;
            this.currentCall.callState = CallState.TERMINATED;
            this.callStat.ipCallStat.stopReason = callRejectInfo.mReason;
            // Values of callPressAcceptOrReject set in this class: 1 local answer, 2 local hang-up
            // while ringing, 3 local hang-up in other states, 4 peer accept, 5 peer reject.
            this.callStat.ipCallStat.callPressAcceptOrReject = 5;
            this.callStat.ipCallStat.startCallResTs = (int) this.callStat.getElapsedTime();
            this.callStat.ipCallDotStat.callFlag |= 0;
            stopCall(callRejectInfo.mSSrcId, 5632, false);
            notifyCallEvent(EVENT_6);
        }
    }

    /**
     * Same steps as the inner listener's onAccept; type1 keeps AUDIO_VIDEO only when mIsPaused is
     * true and otherwise falls back to AUDIO_ONLY.
     */
    private void handleAccept(CallAcceptInfo callAcceptInfo) {
        if (this.currentCall.sessionId != callAcceptInfo.mSSrcId) {
            Logger.error(this.tag, "handleAccept return in SSrcId = " + callAcceptInfo.mSSrcId + ", internalCall ssrcId = " + this.currentCall.sessionId);
        } else if (this.currentCall.callState == CallState.TERMINATED) {
            Logger.error(this.tag, "handleAccept return for state is Terminated");
        } else {
            CallType type = callAcceptInfo.mCallAcceptType == 2 ? CallType.AUDIO_VIDEO : CallType.AUDIO_ONLY;
            CallType type1 = (type == CallType.AUDIO_VIDEO) && !this.mediaManager.videoManager.mIsPaused ? CallType.AUDIO_ONLY : type;
            this.currentCall.currentCallType = type1;
            this.mediaManager.setPeerInfo(callAcceptInfo.mNetworkType, callAcceptInfo.mRemoteW, callAcceptInfo.mRemoteH, true);
            this.mediaManager.updateMediaConfig();
            this.mediaManager.setMediaSuspended(this.mediaManager.mediaManager.mediaSuspended);
            this.mediaManager.resumeMedia();
            this.mediaManager.applyMediaLimits();
            this.currentCall.callState = CallState.CONNECTING;
            this.callStat.ipCallStat.startCallResTs = (int) this.callStat.getElapsedTime();
            this.callStat.ipCallStat.callPressAcceptOrReject = 4;
            this.callStat.ipCallStat.remoteNetType = callAcceptInfo.mNetworkType;
            this.callStat.ipCallDotStat.callFlag |= 2;
            IpCallController mediaManager = this.mediaManager;

            if (mediaManager.mediaManager.yyMediaApi != null) {
                mediaManager.mediaManager.yyMediaApi.setCallAccepted(true);
            }
            MediaSdkHelper.setCallAccepted(mediaManager.videoManager.mVideo, true);
            notifyCallEvent(EVENT_3);
            if (this.mediaManager.callMode == 3) {
                this.currentCall.callState = CallState.ESTABLISHED;
                notifyCallEvent(EVENT_4);
                this.mediaManager.callStats.startStats();
            }
        }
    }

    /**
     * The reason becomes endReason and stopReason. peerStopReceived marks that the peer's own stop was
     * received, and only then is its timestamp taken.
     */
    private void handleEnd2(int ssrcId, int reason, boolean peerStopReceived) {
        new StringBuilder("handleEnd(),reason=").append(reason).toString();
        if (this.currentCall.sessionId != ssrcId) {
            Logger.error(this.tag, "handleEnd return in SSrcId = " + ssrcId + ", internalCall ssrcId = " + this.currentCall.sessionId);
        } else if (this.currentCall.callState == CallState.TERMINATED) {
            Logger.error(this.tag, "handleEnd return for CallState = TERMINATED");
        } else {
            this.currentCall.endReason = reason;
            this.currentCall.callState = CallState.TERMINATED;
            this.callStat.ipCallStat.stopReason = reason;
            if (peerStopReceived) {
                this.callStat.ipCallStat.mRecvPStopCallTs = (int) this.callStat.getElapsedTime();
            }
            stopCall(ssrcId, 5632, true);
            notifyCallEvent(EVENT_6);
        }
    }

    private void handleStartAV(CallStartAVInfo callStartAVInfo, PYYMediaServerInfo pYYMediaServerInfo) {
        long reqTs = callStartAVInfo == null ? 0L : callStartAVInfo.mReqTs;
        long resTs = callStartAVInfo == null ? 0L : callStartAVInfo.mResTs;
        new StringBuilder("handleStartAV reqTs = ").append(reqTs).append(" resTs = ").append(resTs).toString();
        if (this.currentCall.sessionId != callStartAVInfo.mSSrcId) {
            Logger.error(this.tag, "handleStartAV return for SSrcId = " + callStartAVInfo.mSSrcId + ", internalCall ssrcId = " + this.currentCall.sessionId);
        } else if (this.currentCall.callState == CallState.TERMINATED) {
            Logger.error(this.tag, "handleStartAV return for state is Terminated");
        } else {
            if (this.currentCall.direction == CallDirection.INCOMING) {
                this.mediaManager.setPeerUVersion(callStartAVInfo.mPeerUVersion);
                this.mediaManager.setPeerMediaMask(callStartAVInfo.mPeerMediaFeatureMask);
                this.mediaManager.setPeerPlatform(callStartAVInfo.mPeerPlatform);
            }
            CallParams callParams = this.currentCall.callParams;
            callParams.mSid = callStartAVInfo.mSid;
            callParams.mMsInfos.clear();
            callParams.mMsInfos.add(pYYMediaServerInfo);
            if (!(callStartAVInfo.mReqTs == 0 || callStartAVInfo.mResTs == 0)) {
                callParams.mQueryReqTs = callStartAVInfo.mReqTs;
                callParams.mQueryResTs = callStartAVInfo.mResTs;
            }
            doStartAV(callStartAVInfo.mSSrcId);
        }
    }

    private void handleIncomingCall(CallStartUIInfo callStartUIInfo) {
        Logger.info("P2pCallActivity", "handleIncomingCall callId:" + callStartUIInfo.mSsrcid);
        if (isCallActive()) {
        }
    }

    /**
     * The flag picks one of two endings: true gives endReason and stopReason 1280 with service
     * code 9984, the same pair as a ping timeout; false gives 256 with service code 5632.
     */
    private void handleCallIdle(int inSSrc, boolean z) {
        if (this.currentCall.sessionId != inSSrc || this.currentCall.callState == CallState.TERMINATED) {
            Logger.error(this.tag, "handleCallIdle return for SSrcId = " + inSSrc + ", internalCall ssrcId = " + this.currentCall.sessionId);
            return;
        }
        this.callStat.ipCallStat.stopReason = z ? 1280 : 256;
        this.currentCall.endReason = this.callStat.ipCallStat.stopReason;
        this.currentCall.callState = CallState.TERMINATED;
        stopCall(this.currentCall.sessionId, z ? 9984 : 5632, true);
        notifyCallEvent(EVENT_6);
    }

    /**
     * Ends a non-terminated call with endReason and stopReason 768 and service code 6144, the same
     * pair onParams uses when the busy-for-system-call flag is set. A call that is already
     * TERMINATED is left alone.
     */
    private void dropForPhoneCall() {
        if (this.currentCall.callState != CallState.TERMINATED) {
            this.callStat.ipCallStat.stopReason = 768;
            stopCall(this.currentCall.sessionId, 6144, true);
            this.currentCall.endReason = 768;
            this.currentCall.callState = CallState.TERMINATED;
            notifyCallEvent(EVENT_6);
            Logger.warn(this.tag, "#drop yycall session as a phone call comes.");
        }
    }

    /**
     * Dispatches a peer message on its key, entry 0, and value, entry 1. Messages for another
     * session or an inactive call are dropped. The known keys are network type, start and stop
     * video, pauseCall, pauseCallAck and decoder config; any other key is passed to listeners as
     * EVENT_11 with its key and value.
     */
    private void handleExchange(CallExChangeInfo callExChangeInfo) {
        if (callExChangeInfo.mSSrcId != this.currentCall.sessionId) {
            int sessionId = this.currentCall.sessionId;
            new StringBuilder("handleExchange but ssrcId(").append(callExChangeInfo.mSSrcId).append(") != mSsrcId(").append(sessionId).append(")").toString();
        } else if (isCallActive()) {
            String key = callExChangeInfo.mInfo.get(0);
            String value = callExChangeInfo.mInfo.get(1);
            if (EXCHANGE_NETWORK_TYPE.equals(key)) {
                int networkType = SystemInfoUtils.getNetworkType(this.context);
                // A non-numeric value makes Integer.valueOf throw NumberFormatException, which
                // this method does not catch.
                int parseInt = Integer.valueOf(callExChangeInfo.mInfo.get(Integer.valueOf(1))).intValue();
                Logger.info(this.tag, "updatePeersNetworkType: " + networkType + ", " + parseInt);
                this.mediaManager.setPeerNetworkType(parseInt);
                this.mediaManager.updateMediaConfig();
                if (!(this.currentCall == null || this.currentCall.callState != CallState.ESTABLISHED)) {
                    this.mediaManager.applyMediaLimits();
                }
            } else if (START_VIDEO_CALL.equals(key)) {
                // The flag set here is the one onAccept and isInitEnableStartVideo read when
                // deciding whether video stays on.
                this.mediaManager.videoManager.mIsPaused = true;
                // The server list is fetched again only when this call actually starts video for
                // the first time; a false result from startVideo skips the fetch.
                if (!this.mediaManager.videoStarted && this.mediaManager.startVideo()) {
                    regetMsList(this.currentCall.callParams.mSid, this.currentCall.sessionId);
                }
                this.mediaManager.checkVideoConnect();
                notifyCallEvent(EVENT_8);
            } else if (STOP_VIDEO_CALL.equals(key)) {
                notifyCallEvent(EVENT_9);
            } else if ("pauseCall".equals(key)) {
                final CallHoldController callHoldController = this.holdController;
                new StringBuilder("handleRemoteCallHoldRequest value(").append(value).append(")").toString();
                // Same steps as CallHoldController.handleRemoteHoldRequest: value "1" acks, sends
                // EVENT_20, marks the peer paused and holds local media; any other value acks with
                // "0", sends EVENT_21 and releases the local hold only if the phone monitor
                // reports idle, so a local system call keeps media held.
                if ("1".equals(value)) {
                    if (this.currentCall != null) {
                        onEvent(this.currentCall, "pauseCallAck", "1");
                    }
                    notifyCallEvent(EVENT_20);
                    callHoldController.peerPaused.set(true);
                    callHoldController.applyLocalHold();
                    return;
                }
                if (this.currentCall != null) {
                    onEvent(this.currentCall, "pauseCallAck", "0");
                }
                callHoldController.peerPaused.set(false);
                notifyCallEvent(EVENT_21);
                if (PhoneStateMonitor.getInstance().idle) {
                    callHoldController.releaseLocalHold();
                }
            } else if ("pauseCallAck".equals(key)) {
                final CallHoldController callHoldController2 = this.holdController;
                new StringBuilder("handleRemoteCallHoldRequestAck value(").append(value).append(")").toString();
                // An ack of "1" cancels a pending hold message and any other value cancels a
                // pending resume message, then clears the stored Runnable.
                if ("1".equals(value)) {
                    if (callHoldController2.pendingHoldTask != null) {
                        this.handler.removeCallbacks(callHoldController2.pendingHoldTask);
                        callHoldController2.pendingHoldTask = null;
                    }
                } else if (callHoldController2.pendingResumeTask != null) {
                    this.handler.removeCallbacks(callHoldController2.pendingResumeTask);
                    callHoldController2.pendingResumeTask = null;
                }
            } else if (EXCHANGE_DECODER_CONFIG.equals(key)) {
                int parseInt2 = Integer.valueOf(callExChangeInfo.mInfo.get(Integer.valueOf(1))).intValue();
                Logger.info(this.tag, "updatePeersDecoderCfg: " + parseInt2);
                this.mediaManager.setPeerDecoderCfg(parseInt2);
            } else {
                // Unknown keys reach listeners with key and value; EVENT_8 and EVENT_9 above also
                // change the speaker inside notifyCallListener.
                notifyCallListener(EVENT_11, key, value);
            }
        }
    }

    /**
     * Same logic as the inner listener's onFlagChanged, without the ping reset and the ack.
     */
    private void handleCallStatus(int inSSrc, int callStatus, boolean doSwitch) {
        if (this.currentCall.sessionId != inSSrc || this.currentCall.callState == CallState.TERMINATED) {
            Logger.error(this.tag, "handleCallStatusRes return for SSrcId = " + inSSrc + ", internalCall ssrcId = " + this.currentCall.sessionId);
        } else if (!this.currentCall.videoCall && this.currentCall.direction == CallDirection.OUTGOING) {
            new StringBuilder("handleCallStatusRes ssrcId = ").append(inSSrc).append(", status = ").append(callStatus).append(", doSwitchCall = ").append(doSwitch).toString();
            if (doSwitch || (callStatus & 1) != 1) {
                this.callStat.ipCallStat.pushStatusType = 2;
            } else {
                this.callStat.ipCallStat.pushStatusType = 1;
            }
            int elapsedTime = (int) this.callStat.getElapsedTime();
            if (this.callStat.ipCallStat.pushTs == 0 && elapsedTime > 0) {
                this.callStat.ipCallStat.pushTs = elapsedTime;
            }
            if (doSwitch) {
                switchCallModeAuto(inSSrc, false);
            }
        }
    }

    /**
     * Same logic as the inner listener's onMediaServer, matched by media sid; it returns early for
     * another sid.
     */
    private void handleRegetMediaServer(int sid, PYYMediaServerInfo pYYMediaServerInfo) {
        int mSid = this.currentCall.callParams.mSid;
        if (sid != mSid) {
            Logger.error(this.tag, "handleRegetMSRes return in sid = " + sid + ", internalCall sid = " + mSid);
            return;
        }

        IpCallController mediaManager = this.mediaManager;

        if (mediaManager.mediaManager.yyMediaApi == null || !mediaManager.mediaManager.yyMediaApi.isSdkReady()) {
            Logger.error(mediaManager.logTag, "## updateServerAddrs return err media == null or not ok.");
        } else {
            if (!(pYYMediaServerInfo.mMediaProxyInfo == null || pYYMediaServerInfo.mMediaProxyInfo.size() <= 0)) {
                mediaManager.mediaManager.yyMediaApi.setNetworkList(301, CallEngine.convertIpInfos(pYYMediaServerInfo.mMediaProxyInfo));
            }

            if (mediaManager.videoStarted && mediaManager.videoManager.mVideo != null) {
                if (!(pYYMediaServerInfo.mVideoProxyInfo == null || pYYMediaServerInfo.mVideoProxyInfo.size() <= 0)) {
                    mediaManager.videoManager.mVideo.handleRegetResponse(VideoController2.convertIpInfos(pYYMediaServerInfo.mVideoProxyInfo));
                }
            }
        }
    }

    private void releaseMedia() {
        mediaManager.reset();
    }

    /**
     * Builds a JSON payload with "number" set to the caller account and, when the map is
     * non-empty, the extras under "extras_info_map", then sends it with the call request. Only if
     * the service accepts is the new session created. A JSONException drops fields but the request
     * still goes out. Each call type maps to media type 0 for AUDIO_ONLY and 2 otherwise.
     */
    private CallSessionApi makeOutgoingCall(int ssrcId, Map<String, Object> map, byte[] externInfo,
                                            CallParams callParams, CallType audioCallType, CallType videoCallType) {
        JSONObject object = new JSONObject();
        try {
            if (map != null && !map.isEmpty()) {
                object.put("extras_info_map", new JSONObject(map));
            }
            object.put("number", callParams.mCallerAccount);
        } catch (JSONException e) {
            Logger.warn(tag, "call make json failed", e);
        }

        String string = object.toString();
        if (TextUtils.isEmpty(string)) {
            string = "";
        }

        // Encoded with the platform default charset, the same one getIncomingCall's new String
        // uses when decoding caller extras.
        byte[] extraData = string.getBytes();
        int audioMediaType = audioCallType == CallType.AUDIO_ONLY ? 0 : 2;
        int videoMediaType = videoCallType == CallType.AUDIO_ONLY ? 0 : 2;
        // A service result of 1 counts as failure; then no session is created, null is returned,
        // and the previous currentCall stays in place.
        if (!sendCallRequest(ssrcId, callParams.mCallerAccount, callParams.mCalleeAccount,
                audioMediaType, videoMediaType, extraData, externInfo, callParams)) {
            Logger.warn(tag, "call out ssrcId(" + CallUtils.toUnsignedLong(ssrcId)
                    + ") failed.");
            return null;
        }
        // Cancels the 30 s reset left by the previous call before media is prepared for this one,
        // in addition to the state check inside cleanupTask.
        DaemonHandlers.getReqHandler().removeCallbacks(cleanupTask);
        currentCall = new CallSession2(ssrcId, audioCallType, videoCallType,
                CallDirection.OUTGOING, callParams, this, mediaManager.mediaManager, mediaManager.videoManager);
        // INITIATING is set before media setup so that callbacks for this id are accepted. Media
        // is reset, prepared and bound to the new id in that order; the peer network type starts
        // at 5 until the peer reports its own.
        currentCall.callState = CallState.INITIATING;
        mediaManager.reset();
        mediaManager.prepareCall(false, getLinkInfo(),
                currentCall.initialCallType);
        mediaManager.bindMedia(ssrcId, currentCall.initialCallType, false,
                currentCall.videoCall);
        mediaManager.setPeerNetworkType(5);
        return currentCall;
    }

    boolean isCallActive() {
        return currentCall.callState != CallState.TERMINATED;
    }

    /**
     * Fills a CallStartUIInfo from the service and turns it into a RINGING incoming session, or
     * returns null when the service has none for this id. Caller extras are parsed from the JSON
     * layout makeOutgoingCall writes; malformed JSON keeps what was parsed before the error and
     * leaves the account empty if it was not reached.
     */
    private CallSessionApi getIncomingCall(int ssrcId) {
        CallStartUIInfo startUIInfo = new CallStartUIInfo();
        if (!getIncomingCallService(startUIInfo, ssrcId)) {
            return null;
        }

        // mCalltype decides the first call type and mInitCalltype the second; 0 maps to AUDIO_ONLY
        // and any other value to AUDIO_VIDEO.
        CallType audioType = startUIInfo.mCalltype == 0 ? CallType.AUDIO_ONLY : CallType.AUDIO_VIDEO;
        CallType videoType = startUIInfo.mInitCalltype == 0 ? CallType.AUDIO_ONLY : CallType.AUDIO_VIDEO;
        byte[] externInfo = startUIInfo.mCallerExternInfo;
        Map<String, Object> extraMap = new HashMap<>();
        String callerAccount = "";
        byte[] extras = startUIInfo.mCallerExtras;
        if (extras != null) {
            try {
                // new String uses the platform default charset, matching the encoding in
                // makeOutgoingCall.
                JSONObject json = new JSONObject(new String(startUIInfo.mCallerExtras));
                callerAccount = json.optString("number", "");
                if (json.has("extras_info_map")) {
                    JSONObject extrasMap = json.getJSONObject("extras_info_map");
                    Iterator<String> it = extrasMap.keys();
                    while (it.hasNext()) {
                        String name = it.next();
                        extraMap.put(name, extrasMap.get(name));
                    }
                }
            } catch (JSONException e) {
                Logger.warn(tag, "parse caller extras failed", e);
            }
        }

        DaemonHandlers.getReqHandler().removeCallbacks(cleanupTask);
        new StringBuilder("getIncomingCall fromNumber(")
                .append(callerAccount).append(") extraInfo(").append(extraMap).append(")")
                .toString();

        CallParams callParams = new CallParams();
        callParams.mSid = startUIInfo.mSid;
        callParams.mCallerUid = startUIInfo.mUid;
        // The local side is the callee: its uid comes from accountProvider.getCallCode and its
        // account string from getTimestamp.
        callParams.mCalleeUid = accountProvider.getCallCode();
        callParams.mCallerAccount = callerAccount;
        callParams.mCalleeAccount = "" + accountProvider.getTimestamp();
        callParams.mCallerExternInfo = externInfo;
        callParams.mCallerExtrasInfoMap = extraMap;
        callParams.mCallerUidAppIdType = startUIInfo.mUidAppIdType;
        currentCall = new CallSession2(startUIInfo.mSsrcid, audioType, videoType,
                CallDirection.INCOMING, callParams, this, mediaManager.mediaManager, mediaManager.videoManager);
        currentCall.callState = CallState.RINGING;
        currentCall.setCallId(startUIInfo.mDsrcid);
        mediaManager.reset();
        mediaManager.prepareCall(true, getLinkInfo(),
                currentCall.initialCallType);
        // Incoming media is bound with the video flag passed as false; the peer's network type,
        // decoder config and screen size come from the start-UI info, with false as the last
        // setPeerInfo argument.
        mediaManager.bindMedia(startUIInfo.mSsrcid, currentCall.initialCallType, true, false);
        mediaManager.setPeerNetworkType(startUIInfo.mNetworkType);
        mediaManager.setPeerDecoderCfg(startUIInfo.mDecoderCfg);
        mediaManager.setPeerInfo(startUIInfo.mNetworkType, startUIInfo.mWidth, startUIInfo.mHeight,
                false);
        return currentCall;
    }

    /**
     * Answer path. The id from getSessionId() must match the current session, and the call must
     * be RINGING. The state moves to CONNECTING at once, so a second answer is refused. The
     * service is told 500 ms later on the main handler, unless the call has ended by then.
     */
    @Override // CallSession2.SessionListener
    public final void onCallTypeChanged(final CallSessionApi session, CallType callType) {
        if (session.getSessionId() != currentCall.sessionId) {
            Logger.error(tag, "answer call but callId not correct, in callId = " + session.getSessionId()
                    + " internal callId = " + currentCall.sessionId);
        } else if (currentCall.callState != CallState.RINGING) {
            Logger.error(tag, "answer call but CallState is not ringing, CallState = " + currentCall.callState);
        } else {
            currentCall.callState = CallState.CONNECTING;
            // Answering with AUDIO_ONLY sends stopVideoCall through onStop and any other type
            // sends startVideoCall through onStart; each is refused unless the call began as
            // AUDIO_VIDEO, and onStart also needs videoCall to be false.
            if (callType == CallType.AUDIO_ONLY) {
                onStop(currentCall);
            } else {
                onStart(currentCall);
            }
            handler.postDelayed(new Runnable() {
                public final void run() {
                    if (session.getSessionId() != currentCall.sessionId
                            || currentCall.callState == CallState.TERMINATED) {
                        return;
                    }
                    // The service answer uses isVideo true and method 2 here whatever type was
                    // chosen; the chosen type only decides the start or stop message sent above.
                    answerCallService(true, session.getSessionId(), 2);
                    mediaManager.setMediaSuspended(false);
                    mediaManager.resumeMedia();
                    mediaManager.switchToCallMode(true);
                    mediaManager.applyMediaLimits();
                    mediaManager.updateMediaConfig();
                    IpCallController controller = IpCallManager.this.mediaManager;
                    Logger.info(controller.logTag, new StringBuilder("## sdk.setCallAccpetd isAccept=").append(true).toString());
                    if (controller.mediaManager.yyMediaApi != null) {
                        controller.mediaManager.yyMediaApi.setCallAccepted(true);
                    }
                    MediaSdkHelper.setCallAccepted(controller.videoManager.mVideo, true);
                    callStat.ipCallStat.callPressAcceptOrReject = 1;
                    // As in onAccept, call mode 3 makes the answered call ESTABLISHED immediately
                    // and starts statistics without waiting for media status 3.
                    if (mediaManager.callMode == 3) {
                        currentCall.callState = CallState.ESTABLISHED;
                        notifyCallEvent(EVENT_4);
                        mediaManager.callStats.startStats();
                    }
                }
            }, 500L);
        }
    }

    /**
     * Local hang-up for the current session. The default codes are 256 with service code 5632; a
     * RINGING call is first declined to the service, method 0 for AUDIO_ONLY and 2 otherwise, and
     * uses 3584. The map can override: manual switch gives 1792 and 12544, then
     * busy-for-system-call gives 768 and 6144, the later check winning. Example: a ringing call
     * with both flags set ends with 768 and 6144.
     */
    @Override // CallSession2.SessionListener
    public final void onParams(CallSessionApi session, final Map<String, String> map) {
        boolean manualSwitch;
        if (session.getSessionId() != currentCall.sessionId || currentCall.callState == CallState.TERMINATED) {
            Logger.error(tag, "handup call but callId not Correct, in callId = "
                    + session.getSessionId() + " internal callId = " + currentCall.sessionId
                    + " state = " + currentCall.callState);
            return;
        }
        // The third stopCall argument is true only when the session reports it is not connected.
        boolean cancelIncoming = !session.isConnected();
        int stopReason = 256;
        int serviceReason = 5632;
        boolean busyForSystemCall = false;
        if (currentCall.callState == CallState.RINGING) {
            if (currentCall.initialCallType == CallType.AUDIO_ONLY) {
                answerCallService(false, session.getSessionId(), 0);
            } else {
                answerCallService(false, session.getSessionId(), 2);
            }
            stopReason = 3584;
            callStat.ipCallStat.callPressAcceptOrReject = 2;
        } else {
            callStat.ipCallStat.callPressAcceptOrReject = 3;
        }
        if (map == null || !map.containsKey("extra_key_boolean_manual_switch")) {
            manualSwitch = false;
        } else {
            try {
                // Boolean.parseBoolean returns true only for the string "true" in any letter case;
                // a missing or different value leaves the flag false.
                manualSwitch = Boolean.parseBoolean(map.get("extra_key_boolean_manual_switch"));
            } catch (Exception e) {
                e.printStackTrace();
                manualSwitch = false;
            }
        }
        if (manualSwitch) {
            stopReason = 1792;
            serviceReason = 12544;
        }
        if (map != null && map.containsKey("extra_key_boolean_busy_for_local_system_call")) {
            try {
                busyForSystemCall = Boolean.parseBoolean(map.get("extra_key_boolean_busy_for_local_system_call"));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Checked after the manual-switch flag, so when both flags are set the busy codes replace
        // the manual-switch codes.
        if (busyForSystemCall) {
            stopReason = 768;
            serviceReason = 6144;
        }
        // No listener event is sent on this path, unlike the endings driven by the peer, timers or
        // media.
        callStat.ipCallStat.stopReason = stopReason;
        stopCall(currentCall.sessionId, serviceReason, cancelIncoming);
        if (currentCall.callState != CallState.TERMINATED) {
            currentCall.endReason = stopReason;
            currentCall.callState = CallState.TERMINATED;
        }
    }

    @Override // CallSession2.SessionListener
    public final void onStart(CallSessionApi session) {
        requestVideoStart(session.getSessionId());
    }

    @Override // CallSession2.SessionListener
    public final void onStop(CallSessionApi session) {
        requestVideoStop(session.getSessionId());
    }

    /**
     * Sends a key/value pair to the peer through the service, addressed to the caller uid on an
     * incoming call and the callee uid on an outgoing one. Messages for another session or after
     * the call is TERMINATED are dropped, so hold and network messages after a hang-up go nowhere.
     */
    @Override // CallSession2.SessionListener
    public final void onEvent(CallSessionApi session, String key, String value) {
        int callId = session.getSessionId();
        if (callId != currentCall.sessionId) {
            new StringBuilder("exchangeInfo but ssrcId(").append(callId).append(") != mSsrcId(").append(currentCall.sessionId).append(")").toString();
        } else if (isCallActive()) {
            int mCalleeUid = currentCall.callParams.mCalleeUid;
            exchangeInfoService(currentCall.direction == CallDirection.INCOMING ? currentCall.callParams.mCallerUid : mCalleeUid, key, value, callId);
        }
    }

    /**
     * Turns media-SDK status codes into call state. Status 3 records the first voice time once,
     * moves CONNECTING or RECONNECTING to ESTABLISHED and cancels the disconnect timer; 4 moves
     * ESTABLISHED to RECONNECTING; 1 arms the 8 s disconnect timer for this session; 5 ends the
     * call; 11, 12 and 13 only raise events.
     */
    private void handleMediaStatusNotify(int status) {
        if (this.currentCall.callState == CallState.TERMINATED) {
            Logger.error(this.tag, "handleMSSDKStatusNotify return for state is Terminated");
            return;
        }
        if (status == 3) {
            if (this.callStat.ipCallStat.recvFirstVoiceTs == 0) {
                this.callStat.ipCallStat.recvFirstVoiceTs = ((int) this.callStat.getElapsedTime());
                this.callStat.ipCallDotStat.firstVoiceTime = System.currentTimeMillis();
            }
            if ((this.currentCall.callState == CallState.CONNECTING) || (this.currentCall
                    .callState == CallState.RECONNECTING)) {
                // An incoming call turns its media on here, at first voice on the CONNECTING step;
                // an outgoing call did so when the accept arrived.
                if ((this.currentCall.callState == CallState.CONNECTING) && (this.currentCall
                        .direction == CallDirection.INCOMING)) {
                    this.mediaManager.setMediaSuspended(false);
                    this.mediaManager.resumeMedia();
                    this.mediaManager.switchToCallMode(true);
                    this.mediaManager.applyMediaLimits();
                }
                // EVENT_4 and statistics start only on the first establishment; recovering from
                // RECONNECTING changes the state without an event.
                boolean bool = this.currentCall.callState == CallState.CONNECTING;
                this.currentCall.callState = CallState.ESTABLISHED;
                if (bool) {
                    notifyCallEvent(EVENT_4);
                    this.mediaManager.callStats.startStats();
                }
            }
            DaemonHandlers.getReqHandler().removeCallbacks(this.disconnectTimeoutTask);
        } else if (status == 4) {
            if (this.currentCall.callState == CallState.ESTABLISHED) {
                this.currentCall.callState = CallState.RECONNECTING;
                notifyCallEvent(EVENT_5);
            }
        } else if (status == 1) {
            // Removing first keeps a single pending timer, and disconnectSsrcId records the
            // session so that a late run after a new call does nothing.
            DaemonHandlers.getReqHandler().removeCallbacks(this.disconnectTimeoutTask);
            this.disconnectSsrcId = this.currentCall.sessionId;
            DaemonHandlers.getReqHandler().postDelayed(this.disconnectTimeoutTask, 8000L);
        } else if (status == 5) {
            // Status 5 ends the call at once with endReason and stopReason 3840 and service code
            // 8960.
            this.currentCall.endReason = 3840;
            this.currentCall.callState = CallState.TERMINATED;
            this.callStat.ipCallStat.stopReason = 3840;
            stopCall(this.currentCall.sessionId, 8960, true);
            notifyCallEvent(EVENT_6);
        } else if (status == 12) {
            notifyCallEvent(EVENT_16);
        } else if (status == 11) {
            notifyCallEvent(EVENT_17);
        } else if (status == 13) {
            notifyCallEvent(EVENT_18);
        }
    }

    /**
     * Turns media-SDK event codes into actions. Event 1 asks the service for new media servers
     * when the sid is neither 0 nor -1; 2 tries a mode switch with isMicErr set and, if declined,
     * ends the call with 4352 and service code 9472; 3 records the login time and cancels the
     * disconnect timer; the rest map one to one to listener events, for example 21 to EVENT_10 and
     * 4 to EVENT_13.
     */
    private void handleMediaEventNotify(int event) {
        if (this.currentCall.callState == CallState.TERMINATED) {
            Logger.error(this.tag, "handleMSSDKEventNotify return for state is Terminated");
            return;
        }
        // The TERMINATED check was already done above, so this inner test never fails here.
        if (event == 1) {
            if (this.currentCall.callState != CallState.TERMINATED) {
                int i = this.currentCall.callParams.mSid;
                if ((i != 0) && (i != -1)) {
                    regetMsList(i, this.currentCall.sessionId);
                }
            }
        } else if (event == 2) {
            // Event 2 uses the same end reason, 4352, whether or not the switch happens; only the
            // service code and the listener event differ, 12288 with EVENT_34 against 9472 with
            // EVENT_6.
            if (!switchCallModeAuto(this.currentCall.sessionId, true)) {
                this.currentCall.endReason = 4352;
                this.currentCall.callState = CallState.TERMINATED;
                this.callStat.ipCallStat.stopReason = 4352;
                stopCall(this.currentCall.sessionId, 9472, true);
                notifyCallEvent(EVENT_6);
            }
        } else if (event == 3) {
            this.callStat.ipCallStat.loginMsTs = ((int) this.callStat.getElapsedTime());
            DaemonHandlers.getReqHandler().removeCallbacks(this.disconnectTimeoutTask);
        } else if (event == 21) {
            notifyCallEvent(EVENT_10);
        } else if (event == 24) {
            notifyCallEvent(EVENT_14);
        } else if (event == 25) {
            notifyCallEvent(EVENT_15);
        } else if (event == 27) {
            notifyCallEvent(EVENT_25);
        } else if (event == 4) {
            notifyCallEvent(EVENT_13);
        } else if (event == 5) {
            notifyCallEvent(EVENT_26);
        } else if (event == 6) {
            notifyCallEvent(EVENT_27);
        } else if (event == 7) {
            notifyCallEvent(EVENT_28);
        } else if (event == 8) {
            notifyCallEvent(EVENT_29);
        } else if (event == 9) {
            notifyCallEvent(EVENT_30);
        } else if (event == 10) {
            notifyCallEvent(EVENT_31);
        } else if (event == 11) {
            notifyCallEvent(EVENT_32);
        }
    }

    /**
     * Status is handled before event; if the status ends the call, the event handler sees
     * TERMINATED and returns at once. isAudio does not affect handling.
     */
    @Override
    public final void onCallState(boolean isAudio, int status, int event) {
        new StringBuilder("onMSSDKStatusChange isAudio:").append(isAudio).append(", status:").append(status)
                .append(", event:").append(event).append(", callstate:").append(this.currentCall.callState);
        handleMediaStatusNotify(status);
        handleMediaEventNotify(event);
    }

    /**
     * Called when the media SDK is bound for the session whose id is passed as ssrcId. Returns
     * false for another session, an ended call, a failed bind, or when the service refuses
     * onUIStarted. On success it records start stats, starts the ping timer 1 s later, takes a
     * Wi-Fi lock and posts doStartAV.
     */
    @Override
    public final boolean shouldStartCall(boolean success, final int ssrcId) {
        new StringBuilder("onMSSDKBound success = ").append(success).append(" SSrcId = ").append(ssrcId).toString();

        if (this.currentCall.sessionId != ssrcId) {
            new StringBuilder("onCallInited but ssrcId(")
                    .append(ssrcId).append(") != mSsrcId(").append(this.currentCall.sessionId).append(")")
                    .toString();
            return false;
        }
        if (this.currentCall.callState == CallState.TERMINATED) {
            Logger.error(this.tag, "onMSSDKBound return for state is Terminated");
            return false;
        }
        if (!success) {
            return false;
        }
        if (!startUiService(ssrcId)) {
            return false;
        }
        // The statistics differ by direction: an incoming call records the caller uid and no
        // video; an outgoing call records the callee uid, the video flag, the service id, the VIP
        // fields and, for non-video calls, the callee's online state and version.
        boolean incoming = this.currentCall.direction == CallDirection.INCOMING;
        if (incoming) {
            try {
                CallParams callParams = this.currentCall.callParams;
                this.callStat.startCall(true, false, callParams.mCallerUid, callParams.mSid, this.currentCall.callerId);
                this.callStat.ipCallStat.remoteNetType = ((short) this.mediaManager.peerNetType);
                if (!TextUtils.isEmpty(callParams.mCalleeAccount)) {
                    // The result of SystemInfoUtils.extractDigits on each account, when non-empty,
                    // is parsed as a long; a parse failure is printed and leaves that phone field
                    // unset.
                    String str = SystemInfoUtils.extractDigits(callParams.mCalleeAccount);
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            this.callStat.ipCallStat.calleePhone = Long.valueOf(str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!TextUtils.isEmpty(callParams.mCallerAccount)) {
                    String str = SystemInfoUtils.extractDigits(callParams.mCallerAccount);
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            this.callStat.ipCallStat.callerPhone = Long.valueOf(str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                this.callStat.reportStart();
                this.callStat.ipCallDotStat.mediaSdkStartTime = this.mediaManager.callStats.startTime;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                CallParams callParams = this.currentCall.callParams;
                this.callStat.startCall(false, this.currentCall.videoCall, callParams.mCalleeUid, callParams.mSid, this.currentCall.callerId);
                this.callStat.ipCallStat.remoteNetType = ((short) this.mediaManager.peerNetType);
                this.callStat.ipCallStat.serviceId = (callParams == null ? 0 : callParams.mCallServiceId);
                this.callStat.ipCallStat.isVip = (callParams == null ? false : callParams.mIsVip);
                this.callStat.ipCallStat.isVipTrial = (callParams == null ? false : SystemInfoUtils.isVipTrialLine(callParams.mVipTrialAllocRes));
                if (!this.currentCall.videoCall) {
                    this.callStat.ipCallStat.mCalleeOnlineState = (callParams == null ? 0 : callParams.mCalleeOnlineSt);
                    this.callStat.ipCallStat.mCalleeOnlineUVersion = (callParams == null ? 0 : callParams.mCalleeUVersion);
                }
                if (!TextUtils.isEmpty(callParams.mCalleeAccount)) {
                    String str = SystemInfoUtils.extractDigits(callParams.mCalleeAccount);
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            this.callStat.ipCallStat.calleePhone = Long.valueOf(str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!TextUtils.isEmpty(callParams.mCallerAccount)) {
                    String str = SystemInfoUtils.extractDigits(callParams.mCallerAccount);
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            this.callStat.ipCallStat.callerPhone = Long.valueOf(str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                this.callStat.reportStart();
                this.callStat.ipCallDotStat.mediaSdkStartTime = this.mediaManager.callStats.startTime;
            } catch (RemoteException e3) {
                e3.printStackTrace();
            }
        }
        // The ping loop starts 1 s after binding, giving the service one interval to answer before
        // the first ping.
        this.handler.postDelayed(this.pingTask, 1000L);
        releaseWifiLock();
        try {
            // Releasing first means a lock left from an earlier session is not kept held when this
            // field is overwritten; a failure to get the Wi-Fi service or the lock is logged and
            // the call continues.
            this.wifiLock = ((WifiManager) this.context.getSystemService("wifi")).createWifiLock("lorlator_wifilock");
            this.wifiLock.acquire();
        } catch (Exception e4) {
            Logger.warn(this.tag, "lock wifi failed", e4);
        }
        // doStartAV runs on a later turn of the handler; syncMediaConfig runs only when doStartAV
        // returns true, while EVENT_12 is sent either way.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (IpCallManager.this.doStartAV(ssrcId)) {
                    IpCallManager.this.syncMediaConfig();
                }
                IpCallManager.this.notifyCallEvent(EVENT_12);
            }
        });
        // Recorded when the start is posted, before the posted doStartAV has run.
        this.callStat.ipCallDotStat.mediaSdkStartCompleteTime = System.currentTimeMillis();
        return true;
    }

    private void handleCallConfigs(MssdkCallConfigsInfo mssdkCallConfigsInfo) {
        new StringBuilder("onMSSDKCallConfigRequestRes configsInfo ").append(mssdkCallConfigsInfo.toString()).toString();
        this.mediaManager.onMSSDKCallConfigRequestRes(mssdkCallConfigsInfo);
    }

    /**
     * Starts media at most once per session: it refuses another session, a terminated call, or a
     * controller already marked mediaStarted. Server info is applied only with a sid other than 0
     * or -1 and a server entry picked for the local uid; otherwise it still returns true without
     * starting anything.
     */
    boolean doStartAV(int inSSrc) {
        if (inSSrc == this.currentCall.sessionId && this.currentCall.callState != CallState.TERMINATED) {
            if (this.mediaManager.mediaStarted) {
                Logger.error(this.tag, "doStartAV return for ms has started ssrcId(" + inSSrc + "," + this.currentCall.sessionId + ") state(" + this.currentCall.callState + ")");
                return false;
            }
            CallType callType = this.currentCall.initialCallType;
            CallParams callParams = this.currentCall.callParams;
            PYYMediaServerInfo pickUpMsInfoByUid = callParams.pickUpMsInfoByUid(this.accountProvider.getCallCode());
            int sid = callParams.mSid;
            long reqTs = callParams.mQueryReqTs;
            long resTs = callParams.mQueryResTs;
            boolean videoCall = this.currentCall.videoCall;
            boolean isEnableStartVideo = isInitEnableStartVideo();
            new StringBuilder("doStartAV ssrcId = ").append(CallUtils.toUnsignedLong(inSSrc)).append(" sid = ").append(sid).append(" reqTs = ").append(reqTs).append(" resTs = ").append(resTs).toString();
            // Channel time is resTs minus reqTs. Example: reqTs 1000 and resTs 1250 give 250. For
            // the callee it is set to 0 when resTs is 0 or the difference is negative; the
            // caller's value is stored as computed.
            if (!(sid == 0 || sid == -1 || pickUpMsInfoByUid == null)) {
                this.callStat.ipCallStat.sid = callParams.mSid;
                if (this.mediaManager.applyServerInfo(videoCall, isEnableStartVideo, sid, pickUpMsInfoByUid, callType)) {
                    if (this.currentCall.direction == CallDirection.INCOMING) {
                        this.mediaManager.onCallEventIncoming(this.currentCall.initialCallType, this.mediaManager.videoManager.getPeerDecoderCfg());
                    }
                    // isCaller decides which field gets the channel time: reqChannelTs for the
                    // caller, joinChannelTs for the callee.
                    if (this.callStat.ipCallStat.isCaller) {
                        this.callStat.ipCallStat.reqChannelTs = ((int) (resTs - reqTs));
                    } else {
                        int joinChannelTs = (int) (resTs - reqTs);
                        IPCallStat iPCallStat = this.callStat.ipCallStat;
                        if (resTs == 0 || joinChannelTs < 0) {
                            joinChannelTs = 0;
                        }
                        iPCallStat.joinChannelTs = joinChannelTs;
                    }
                }
            }
            return true;
        }
        Logger.error(this.tag, "doStartAV return ssrcId(" + inSSrc + "," + this.currentCall.sessionId + ") state(" + this.currentCall.callState + ")");
        return false;
    }

    /**
     * Video may start at once only for a call with videoCall false that also has mIsPaused set, a
     * current type other than AUDIO_ONLY, or a network type of 1.
     */
    private boolean isInitEnableStartVideo() {
        boolean enable = false;
        if (!this.currentCall.videoCall && (this.mediaManager.videoManager.mIsPaused
                || this.currentCall.currentCallType != CallType.AUDIO_ONLY
                || SystemInfoUtils.getNetworkType(this.context) == 1)) {
            enable = true;
        }
        new StringBuilder("isInitEnableStartVideo = ").append(enable).toString();
        return enable;
    }

    /**
     * Local request to start video. It sets mIsPaused, starts video and fetches the server list
     * again if video is not running yet, the fetch happening even when startVideo fails, then
     * checks the video link and sends startVideoCall. Refused for another session, an AUDIO_ONLY
     * start type, or a session with videoCall set.
     */
    private boolean requestVideoStart(int ssrcId) {
        if (ssrcId != currentCall.sessionId) {
            int sessionId = currentCall.sessionId;
            new StringBuilder("requestVideoStart but ssrcId(").append(ssrcId).append(") != mSsrcId(").append(sessionId).append(")").toString();
            return false;
        } else if (currentCall.initialCallType == CallType.AUDIO_ONLY || currentCall.videoCall) {
            return false;
        } else {
            mediaManager.videoManager.mIsPaused = true;
            if (!mediaManager.videoStarted) {
                mediaManager.startVideo();
                regetMsList(currentCall.callParams.mSid, currentCall.sessionId);
            }
            mediaManager.checkVideoConnect();
            onEvent(currentCall, START_VIDEO_CALL, "");
            return true;
        }
    }

    /**
     * Only tells the peer with stopVideoCall; local video is not stopped here. Refused for another
     * session or an AUDIO_ONLY start type.
     */
    private boolean requestVideoStop(int ssrcId) {
        if (ssrcId != currentCall.sessionId) {
            int sessionId = currentCall.sessionId;
            new StringBuilder("requestVideoStop but ssrcId(").append(ssrcId).append(") != mSsrcId(").append(sessionId).append(")").toString();
            return false;
        } else if (currentCall.initialCallType == CallType.AUDIO_ONLY) {
            return false;
        } else {
            onEvent(currentCall, STOP_VIDEO_CALL, "");
            return true;
        }
    }

    /**
     * Same steps as the connected branch of onNetworkStateChanged, but without that method's check
     * that a call is live; onEvent still drops the message for an inactive call.
     */
    private void refreshNetworkType(boolean connected) {
        if (!connected) {
            return;
        }
        int myType = SystemInfoUtils.getNetworkType(this.context);
        int hisType = this.mediaManager.peerNetType;
        new StringBuilder("refreshNetworkType myType:").append(myType).append(", hisType:").append(hisType).toString();
        if (this.currentCall != null) {
            exchangeNetworkType(this.currentCall.sessionId, myType);
        }
        if (this.currentCall != null && this.currentCall.callState == CallState.ESTABLISHED) {
            this.mediaManager.applyMediaLimits();
        }
    }

    /**
     * Returns true for a matching session even when onEvent then drops the message because the
     * call is no longer active.
     */
    private boolean exchangeNetworkType(int ssrcId, int myType) {
        if (ssrcId != currentCall.sessionId) {
            int sessionId = currentCall.sessionId;
            new StringBuilder("exchangeNetworkType but ssrcId(").append(ssrcId).append(") != mSsrcId(").append(sessionId).append(")").toString();
            return false;
        }
        Logger.info(tag, "exchangeNetworkType: " + myType);
        onEvent(currentCall, EXCHANGE_NETWORK_TYPE, "" + myType);
        return true;
    }

    /**
     * Sends the local decoder config to the peer uid chosen as in onEvent; refused for another
     * session or an ended call.
     */
    private boolean exchangeDecoderConfig(int inSSrc, int decoderCfg) {
        if (inSSrc != this.currentCall.sessionId) {
            int sessionId = this.currentCall.sessionId;
            new StringBuilder("exchangeDecoderConfig but ssrcId(").append(inSSrc).append(") != mSsrcId(").append(sessionId).append(")").toString();
            return false;
        } else if (this.currentCall.callState == CallState.TERMINATED) {
            return false;
        } else {
            Logger.info(this.tag, "exchangeDecoderCfg: " + decoderCfg);
            exchangeInfoService(this.currentCall.direction == CallDirection.INCOMING ? this.currentCall.callParams.mCallerUid : this.currentCall.callParams.mCalleeUid, EXCHANGE_DECODER_CONFIG, "" + decoderCfg, inSSrc);
            return true;
        }
    }

    /**
     * Compares the decoder config stored in the service with the video SDK's current one; a
     * difference is sent to the peer, and the local value is then written to the service, so the
     * next sync sends only on a new change. Example: service holds 1 and the SDK reports 3, so 3
     * is exchanged and then stored. A RemoteException stops it before the write.
     */
    void syncMediaConfig() {
        if (this.currentCall.callState != CallState.TERMINATED) {
            try {
                int media_mode = this.callService.getDecoderCfg();
                int media_decoder_mode = YYVideo.getDecoderConfig();
                if (media_decoder_mode != media_mode) {
                    exchangeDecoderConfig(this.currentCall.sessionId, media_decoder_mode);
                }
                this.callService.setDecoderCfg(media_decoder_mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the final report: peer uid and phone from whichever side is remote, link and network
     * state, media type, total time and the controller's statistics, then sends it through the
     * stat listener. endReported makes the final report go out once per stat session.
     */
    private void reportCallStats() {
        IPCallDotStat iPCallDotStat = this.callStat.ipCallDotStat;
        if (this.currentCall.direction == CallDirection.OUTGOING) {
            iPCallDotStat.peerUid = this.currentCall.callParams.mCalleeUid;
            String str = SystemInfoUtils.extractDigits(this.currentCall.callParams.mCalleeAccount);
            iPCallDotStat.peerPhone = (TextUtils.isEmpty(str) ? 0L : Long.parseLong(str));
        } else {
            iPCallDotStat.peerUid = this.currentCall.callParams.mCallerUid;
            String str = SystemInfoUtils.extractDigits(this.currentCall.callParams.mCallerAccount);
            iPCallDotStat.peerPhone = (TextUtils.isEmpty(str) ? 0L : Long.parseLong(str));
        }
        // The stop send time is stamped now only when no peer stop receive time was recorded.
        if (iPCallDotStat.pStopCallReceiveTime == 0L) {
            iPCallDotStat.pStopCallSendTime = (System.currentTimeMillis());
        }
        LinkInfo linkInfo = getLinkInfo();
        IPCallStat ipCallStat = this.callStat.ipCallStat;
        ipCallStat.isLinkdConnected = (linkInfo.mIsLinkConnected);
        ipCallStat.isNetworkAvailable = (SystemInfoUtils.isNetworkConnectedOrConnecting(this.context));
        // Media type is 7 for a session with videoCall set, 2 for a current type of AUDIO_ONLY,
        // and 3 otherwise.
        if (this.currentCall.videoCall) {
            ipCallStat.mediaType = 7;
        } else if ((this.currentCall != null) && (this.currentCall.currentCallType == CallType.AUDIO_ONLY)) {
            ipCallStat.mediaType = 2;
        } else {
            ipCallStat.mediaType = 3;
        }
        long l = this.callStat.getElapsedTime();
        if (l > 0L) {
            ipCallStat.callAllTs = ((int) l);
        }
        ipCallStat.proxyIp = (linkInfo.mLinkProxyIp);
        IpCallController controller = this.mediaManager;
        controller.stopStatistics(ipCallStat);

        Logger.info(this.tag, "[call-stat]sending~~");
        IpCallStatManager callStatManager = this.callStat;
        // Flag set before sending, so a second stop in the same stat session does not report
        // again.
        if (!callStatManager.endReported) {
            callStatManager.endReported = true;
            callStatManager.listener.reportIpCallStat(2, callStatManager.ipCallStat, callStatManager.ipCallDotStat);
        }
    }

    /**
     * Ignores negative ids, including the placeholder -1, and ids of other sessions. Callers set
     * endReason and stopReason before calling, because the stats reported here read them.
     */
    private void stopCall(final int inSSrc, final int reason, final boolean isFromUser) {
        if (inSSrc < 0) {
            return;
        }
        if (inSSrc != this.currentCall.sessionId) {
            int sessionId = this.currentCall.sessionId;
            new StringBuilder("stopCall but ssrcId(").append(inSSrc).append(") != mSsrcId(").append(sessionId).append(")").toString();
            return;
        }
        stopPingTimer();
        releaseWifiLock();
        // Stats are reported while currentCall still holds the call's data; currentCall.reset runs
        // after the service has been told.
        reportCallStats();
        stopCallService(reason, inSSrc, isFromUser);
        currentCall.reset();
        holdController.reset();
        // Media is reset 30 s later on the request handler, and only if no new call has started by
        // then; postCallCleanup runs the same task at once.
        DaemonHandlers.getReqHandler().postDelayed(cleanupTask, 30000L);
    }

    /**
     * Runs the media reset now instead of 30 s later, replacing any pending copy so it does not
     * run twice.
     */
    private void postCallCleanup() {
        DaemonHandlers.getReqHandler().removeCallbacks(cleanupTask);
        DaemonHandlers.getReqHandler().post(cleanupTask);
    }

    void notifyCallEvent(int event) {
        notifyCallListener(event, "", "");
    }

    /**
     * Does nothing but log when currentCall has no listener list. Otherwise, under the list's
     * lock, each listener in the list triggers one action for the event: EVENT_9 turns the speaker
     * on, EVENT_8 turns it off, EVENT_34 advances the call params with nextCallMode; other events
     * cause no action here.
     */
    private void notifyCallListener(int event, String key, String value) {
        if (currentCall.listeners == null) {
            Logger.error(tag, "notifyCallListener return for CallListener null, event:" + event);
            return;
        }
        synchronized (currentCall.listeners) {
            new StringBuilder("notifyCallListener event:").append(event).toString();

            for (Object aListener : currentCall.listeners) {

                switch (event) {
                    case EVENT_9:
                        this.mediaManager.setSpeaker(true);
                        break;
                    case EVENT_34:
                        currentCall.callParams.nextCallMode();
                        break;
                    case EVENT_8:
                        this.mediaManager.setSpeaker(false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Same lock steps as in shouldStartCall: the old lock is released before a new one is created
     * and acquired; failures are logged.
     */
    private void acquireWifiLock() {
        releaseWifiLock();
        try {
            this.wifiLock = ((WifiManager) this.context.getSystemService("wifi")).createWifiLock("lorlator_wifilock");
            this.wifiLock.acquire();
        } catch (Exception e) {
            Logger.warn(this.tag, "lock wifi failed", e);
        }
    }

    /**
     * Setting the field to null lets this run safely more than once, which stopCall and the
     * acquire paths rely on.
     */
    private void releaseWifiLock() {
        if (this.wifiLock != null) {
            this.wifiLock.release();
            this.wifiLock = null;
        }
    }

    /**
     * Same outgoing statistics as the outgoing branch of shouldStartCall.
     */
    private void updateOutgoingMediaStats() {
        try {
            CallParams callParams = this.currentCall.callParams;
            this.callStat.startCall(false, this.currentCall.videoCall, callParams.mCalleeUid, callParams.mSid, this.currentCall.callerId);
            this.callStat.ipCallStat.remoteNetType = ((short) this.mediaManager.peerNetType);
            this.callStat.ipCallStat.serviceId = (callParams == null ? 0 : callParams.mCallServiceId);
            this.callStat.ipCallStat.isVip = (callParams == null ? false : callParams.mIsVip);
            this.callStat.ipCallStat.isVipTrial = (callParams == null ? false : SystemInfoUtils.isVipTrialLine(callParams.mVipTrialAllocRes));
            if (!this.currentCall.videoCall) {
                this.callStat.ipCallStat.mCalleeOnlineState = (callParams == null ? 0 : callParams.mCalleeOnlineSt);
                this.callStat.ipCallStat.mCalleeOnlineUVersion = (callParams == null ? 0 : callParams.mCalleeUVersion);
            }
            if (!TextUtils.isEmpty(callParams.mCalleeAccount)) {
                String str = SystemInfoUtils.extractDigits(callParams.mCalleeAccount);
                if (!TextUtils.isEmpty(str)) {
                    try {
                        this.callStat.ipCallStat.calleePhone = Long.valueOf(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(callParams.mCallerAccount)) {
                String str = SystemInfoUtils.extractDigits(callParams.mCallerAccount);
                if (!TextUtils.isEmpty(str)) {
                    try {
                        this.callStat.ipCallStat.callerPhone = Long.valueOf(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            this.callStat.reportStart();
            this.callStat.ipCallDotStat.mediaSdkStartTime = this.mediaManager.callStats.startTime;
        } catch (RemoteException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Same incoming statistics as the incoming branch of shouldStartCall.
     */
    private void updateIncomingMediaStats() {
        try {
            CallParams callParams = this.currentCall.callParams;
            this.callStat.startCall(true, false, callParams.mCallerUid, callParams.mSid, this.currentCall.callerId);
            this.callStat.ipCallStat.remoteNetType = ((short) this.mediaManager.peerNetType);
            if (!TextUtils.isEmpty(callParams.mCalleeAccount)) {
                String str = SystemInfoUtils.extractDigits(callParams.mCalleeAccount);
                if (!TextUtils.isEmpty(str)) {
                    try {
                        this.callStat.ipCallStat.calleePhone = Long.valueOf(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(callParams.mCallerAccount)) {
                String str = SystemInfoUtils.extractDigits(callParams.mCallerAccount);
                if (!TextUtils.isEmpty(str)) {
                    try {
                        this.callStat.ipCallStat.callerPhone = Long.valueOf(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            this.callStat.reportStart();
            this.callStat.ipCallDotStat.mediaSdkStartTime = this.mediaManager.callStats.startTime;
        } catch (RemoteException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Tells the service to stop the call with isFromUser false, without touching currentCall,
     * timers or statistics.
     */
    private void rejectIncomingCallBeforeUi(int inSSrc, int reason) {
        new StringBuilder("rejectIncomingCallBeforeStartUI callId=").append(CallUtils.toUnsignedLong(inSSrc)).append(" reason=").append(reason).toString();
        stopCallService(reason, inSSrc, false);
    }

    /**
     * The service's startCall result 1 counts as failure and any other value as success; no
     * service or a RemoteException also counts as failure.
     */
    private boolean sendCallRequest(int ssrcId, String str, String str2, int i, int i2, byte[] bArr,
                                    byte[] bArr2, CallParams callParams) {
        if (this.callService == null) {
            return false;
        }
        try {
            if (this.callService.startCall(ssrcId, str, str2, i, i2, bArr, bArr2, callParams) == 1) {
                return false;
            }
            return true;
        } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return false;
        }
    }

    /**
     * An answerCall result of 1 counts as failure; no service or a RemoteException also return
     * false.
     */
    boolean answerCallService(boolean isVideo, int inSSrc, int method) {
        if (this.callService == null) {
            return false;
        }
        try {
            return this.callService.answerCall(isVideo, inSSrc, method) != 1;
        } catch (RemoteException e) {
            Logger.warn(this.tag, "answerCall failed", e);
        }
        return false;
    }

    /**
     * Returns the service's own result; false when there is no service or the call throws.
     */
    private boolean stopCallService(int reason, int ssrcId, boolean isFromUser) {
        if (this.callService == null) {
            return false;
        }
        try {
            return this.callService.stopCall(reason, ssrcId, isFromUser);
        } catch (RemoteException e) {
            Logger.warn(this.tag, "stopCall failed", e);
            return false;
        }
    }

    /**
     * A false result makes shouldStartCall return false before any statistics, ping loop or lock
     * are set up.
     */
    private boolean startUiService(int inSSrc) {
        if (this.callService == null) {
            return false;
        }
        try {
            return this.callService.onUIStarted(inSSrc);
        } catch (RemoteException e) {
            Logger.warn(this.tag, "onUIStarted failed", e);
            return false;
        }
    }

    /**
     * A false result here ends the call from pingTask with codes 1280 and 9984.
     */
    boolean pingCall(int inSSrc) {
        if (this.callService == null) {
            return false;
        }
        try {
            return this.callService.onUIPing(inSSrc);
        } catch (RemoteException e) {
            Logger.warn(this.tag, "onUIPing failed", e);
            return false;
        }
    }

    /**
     * Listener handlers pass their fixed message number here after handling each callback.
     */
    boolean ackCallMsg(int inSSrc) {
        if (this.callService == null) {
            return false;
        }
        try {
            return this.callService.ackCallMsg(inSSrc);
        } catch (RemoteException e) {
            Logger.warn(this.tag, "ackCallMsg failed", e);
            return false;
        }
    }

    /**
     * Sends one key/value pair to the given uid for the session; onEvent and exchangeDecoderConfig
     * choose the uid from the call direction.
     */
    private boolean exchangeInfoService(int uid, String key, String val, int ssrcId) {
        if (this.callService == null) {
            return false;
        }
        try {
            return this.callService.exchangeInfo(uid, key, val, ssrcId);
        } catch (RemoteException e) {
            Logger.warn(this.tag, "exChangeInfo failed", e);
        }
        return false;
    }

    /**
     * Asks the service for a new media server list for the sid; the reply arrives through
     * onMediaServer and is matched by that sid.
     */
    private boolean regetMsList(int sid, int ssrcId) {
        if (this.callService == null) {
            return false;
        }
        try {
            return this.callService.regetMsList(sid, ssrcId);
        } catch (RemoteException e) {
            Logger.warn(this.tag, "regetMsList failed", e);
        }
        return true;
    }

    /**
     * Fills the given CallStartUIInfo in place; false means no service, no call for that id, or a
     * RemoteException.
     */
    private boolean getIncomingCallService(CallStartUIInfo callStartUIInfo, int inSSrc) {
        if (this.callService == null) {
            return false;
        }
        try {
            return this.callService.getIncomingCall(callStartUIInfo, inSSrc);
        } catch (RemoteException e) {
            Logger.warn(this.tag, "getIncomingCall failed", e);
        }
        return false;
    }

    /**
     * Returns a LinkInfo object even without a service or on error, left as constructed, so
     * callers can read it without null checks.
     */
    private LinkInfo getLinkInfo() {
        LinkInfo linkInfo = new LinkInfo();
        if (this.callService == null) {
            return linkInfo;
        }
        try {
            this.callService.getLinkInfo(linkInfo);
        } catch (RemoteException e) {
            Logger.warn(this.tag, "getLinkInfo failed", e);
        }
        return linkInfo;
    }

    /**
     * Forwards the two values to the service's setScreenSize; listenCallEvents passes the shorter
     * display side first and the longer second.
     */
    private boolean setLinkConnected(int sid, int ssrcId) {
        if (this.callService == null) {
            return false;
        }
        try {
            this.callService.setScreenSize(sid, ssrcId);
            return true;
        } catch (RemoteException e) {
            Logger.warn(this.tag, "isLinkConnected failed", e);
            return false;
        }
    }

    /**
     * The suffix is added to this manager's tag and passed to the controller and the stat manager,
     * so the three keep matching log tags.
     */
    public final void appendTag(String str) {
        this.tag += str;
        this.mediaManager.appendTag(str);
        this.callStat.appendTag(str);
    }

    /**
     * These three methods pass the video object to MediaSdkHelper.setFaceModel with an on or off
     * flag and optional data; the null check is on the video manager, not on the video object
     * itself.
     */
    private void startRecording() {
        if (this.mediaManager.videoManager != null) {
            MediaSdkHelper.setFaceModel(this.mediaManager.videoManager.mVideo, true, null);
        }
    }

    private void stopRecording() {
        if (this.mediaManager.videoManager != null) {
            MediaSdkHelper.setFaceModel(this.mediaManager.videoManager.mVideo, false, null);
        }
    }

    private void startRecordingWithData(byte[] bArr) {
        if (this.mediaManager.videoManager != null) {
            MediaSdkHelper.setFaceModel(this.mediaManager.videoManager.mVideo, true, bArr);
        }
    }

    /**
     * Sets a static flag on VideoController2, so it applies to every instance, not just this call.
     */
    private void setTraceEnabled(boolean enabled) {
        VideoController2.enabled = enabled;
    }

    private void handleCallPingRes(int ssrcId) {
    }

    private static void handleCallEventReport() {
    }

    // Keeps track of local and remote call-hold ("pauseCall") state while a system phone call is active.
    final class CallHoldController {
        private static final String PAUSE_CALL = "pauseCall";
        private static final String PAUSE_CALL_ACK = "pauseCallAck";
        private static final String VALUE_ON = "1";
        private static final String VALUE_OFF = "0";
        /**
         * Set by a pauseCall message from the peer; while true, requestResume keeps local media
         * held.
         */
        AtomicBoolean peerPaused = new AtomicBoolean(false);
        /**
         * True from requestHold until requestResume, marking a local system call; a second
         * requestHold while it is set does nothing.
         */
        AtomicBoolean hasCall = new AtomicBoolean(false);
        /**
         * Read only by requestResume to decide whether EVENT_22 is sent when the call ended during
         * a hold.
         */
        AtomicBoolean canRetry = new AtomicBoolean(true);
        /**
         * Media state saved by applyLocalHold and restored by releaseLocalHold, so a release does
         * not resume media or capture that was already off before the hold.
         */
        private AtomicBoolean savedMediaSuspended = new AtomicBoolean(false);
        private AtomicBoolean savedCameraPaused = new AtomicBoolean(true);
        /**
         * Makes applyLocalHold take effect only once per hold.
         */
        private AtomicBoolean localHoldApplied = new AtomicBoolean(false);
        /**
         * Stored so that a pauseCallAck from the peer can cancel a hold or resume message that has
         * not run yet.
         */
        Runnable pendingHoldTask = null;
        Runnable pendingResumeTask = null;

        private CallHoldController() {
        }

        /**
         * Called by stopCall at the end of each call; the pending hold and resume Runnables are
         * not cleared here.
         */
        void reset() {
            peerPaused.set(false);
            hasCall.set(false);
            canRetry.set(true);
            savedMediaSuspended.set(false);
            savedCameraPaused.set(true);
            localHoldApplied.set(false);
        }

        /**
         * Saves the suspended and capture state, then disables media, mutes video, suspends media
         * and pauses capture. A second call while held returns early, so the state saved before
         * the first hold is not overwritten by the held state.
         */
        void applyLocalHold() {
            if (localHoldApplied.get()) {
                return;
            }
            localHoldApplied.set(true);
            savedMediaSuspended.set(mediaManager.mediaManager.mediaSuspended);
            savedCameraPaused.set(true);
            if (mediaManager.videoManager != null) {
                // isRendering() reports whether capture is paused.
                savedCameraPaused.set(mediaManager.videoManager.isRendering());
            }
            mediaManager.setMediaEnabled(false);
            mediaManager.muteVideo(true);
            mediaManager.setMediaSuspended(true);
            mediaManager.pauseVideoCapture();
        }

        /**
         * Re-enables media and unmutes video, but ends suspension and resumes capture only if they
         * were not already so before the hold. Example: media suspended before the hold stays
         * suspended after release.
         */
        void releaseLocalHold() {
            localHoldApplied.set(false);
            mediaManager.setMediaEnabled(true);
            mediaManager.muteVideo(false);
            if (!savedMediaSuspended.get()) {
                mediaManager.setMediaSuspended(false);
            }
            if (!savedCameraPaused.get()) {
                mediaManager.resumeVideoCapture();
            }
        }

        /**
         * Same steps as the pauseCall branch of handleExchange; a peer hold is acknowledged to the
         * peer and held locally at once.
         */
        public final void handleRemoteHoldRequest(String value) {
            new StringBuilder("handleRemoteCallHoldRequest value(").append(value).append(")");
            if (VALUE_ON.equals(value)) {
                if (currentCall != null) {
                    onEvent(currentCall, PAUSE_CALL_ACK, VALUE_ON);
                }
                notifyCallEvent(EVENT_20);
                peerPaused.set(true);
                applyLocalHold();
                return;
            }
            if (currentCall != null) {
                onEvent(currentCall, PAUSE_CALL_ACK, VALUE_OFF);
            }
            peerPaused.set(false);
            notifyCallEvent(EVENT_21);
            if (PhoneStateMonitor.getInstance().idle) {
                releaseLocalHold();
            }
        }

        /**
         * Same steps as the pauseCallAck branch of handleExchange: "1" cancels a pending hold
         * message and any other value a pending resume message.
         */
        public final void handleRemoteHoldAck(String value) {
            new StringBuilder("handleRemoteCallHoldRequestAck value(").append(value).append(")");
            if (VALUE_ON.equals(value)) {
                if (pendingHoldTask != null) {
                    handler.removeCallbacks(pendingHoldTask);
                    pendingHoldTask = null;
                }
            } else if (pendingResumeTask != null) {
                handler.removeCallbacks(pendingResumeTask);
                pendingResumeTask = null;
            }
        }

        /**
         * Called when a system call starts during an established audio call. Ignores repeats while
         * hasCall is set; otherwise posts the pauseCall "1" message to the peer, sends EVENT_23
         * and holds local media at once without waiting for the ack.
         */
        public final void requestHold() {
            if (hasCall.get()) {
                return;
            }
            canRetry.set(true);
            hasCall.set(true);
            pendingHoldTask = new Runnable() {
                @Override
                public final void run() {
                    if (currentCall != null) {
                        onEvent(currentCall, PAUSE_CALL, VALUE_ON);
                    }
                }
            };
            handler.post(pendingHoldTask);
            notifyCallEvent(EVENT_23);
            applyLocalHold();
        }

        /**
         * Called when the system phone state returns to 0. Without a prior hold it only clears the
         * flag. If the call ended during the hold, EVENT_22 is sent when canRetry is set and
         * nothing more. Otherwise the pauseCall "0" message is posted to the peer.
         */
        public final void requestResume() {
            if (!hasCall.get()) {
                hasCall.set(false);
                return;
            }
            hasCall.set(false);
            if (!isCallActive()) {
                if (canRetry.get()) {
                    notifyCallEvent(EVENT_22);
                }
                return;
            }
            pendingResumeTask = new Runnable() {
                @Override
                public final void run() {
                    if (currentCall != null) {
                        onEvent(currentCall, PAUSE_CALL, VALUE_OFF);
                    }
                }
            };
            handler.post(pendingResumeTask);
            // Local media is released and EVENT_24 sent only if the peer has not paused the call
            // itself, so a peer hold keeps media off until the peer's own resume arrives.
            if (!peerPaused.get()) {
                notifyCallEvent(EVENT_24);
                releaseLocalHold();
            }
        }
    }
}
