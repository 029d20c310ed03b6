package sg.bigo.sdk.call.ip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.data.CallDirection;
import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.data.CallState;
import sg.bigo.sdk.call.data.CallType;

/**
 * Client-side record of the one call IpCallManager runs: ids, direction, call types, state and
 * the media engines of the call. Requests on the session go to its SessionListener.
 */
public final class CallSession2 implements CallSessionApi {

    /**
     * Receives what is asked of a session.
     */
    public interface SessionListener {
        /** Answer the call with the given type. */
        void onCallTypeChanged(CallSessionApi session, CallType callType);

        /** Hang up; map carries the IpCall EXTRA_KEY_* flags. */
        void onParams(CallSessionApi session, Map<String, String> map);

        /** Start sending video. */
        void onStart(CallSessionApi session);

        /** Stop sending video. */
        void onStop(CallSessionApi session);

        /** Send a key/value pair to the peer. */
        void onEvent(CallSessionApi session, String key, String value);
    }

    /** Local ssrc id of the call; -1 for the placeholder session. */
    final int sessionId;
    /** Type the call runs with now; changes when the peer accepts with another type. */
    CallType currentCallType;
    /** Type the call was made with. */
    final CallType initialCallType;
    /**
     * True for a call in call mode 2, where the callee is reached through the media server list
     * (the same test IpCallManager2.startCall makes); such a call has no video switching.
     */
    final boolean videoCall;
    final CallDirection direction;
    final CallParams callParams;
    volatile CallState callState = CallState.INITIATING;
    /** End reason reported for the call. */
    int endReason;
    /** Peer's ssrc id, known for incoming calls. */
    int callId;
    /** Session id string used by the stats: caller uid and caller ssrc id, unsigned. */
    String callerId;
    /** Observers of the call; notifyCallListener walks them under the list's lock. */
    final List<CallListener> listeners = new ArrayList<>();

    final SessionListener listener;
    final CallEngine mediaEngine;
    final VideoController2 videoController;

    public CallSession2(int sessionId, CallType currentCallType, CallType initialCallType,
            CallDirection direction, CallParams callParams, SessionListener listener,
            CallEngine mediaEngine, VideoController2 videoController) {
        this.sessionId = sessionId;
        this.currentCallType = currentCallType;
        this.initialCallType = initialCallType;
        this.videoCall = callParams.mCurCallMode == 2;
        this.direction = direction;
        this.callParams = callParams;
        this.listener = listener;
        this.mediaEngine = mediaEngine;
        this.videoController = videoController;
        // An outgoing call is identified by our uid and our ssrc id.
        this.callerId = CallUtils.toUnsignedPairString(callParams.mCallerUid, sessionId);
    }

    /**
     * An incoming call is identified by the caller's uid and the caller's ssrc id.
     */
    void setCallId(int peerSsrcId) {
        this.callId = peerSsrcId;
        if (direction == CallDirection.INCOMING) {
            this.callerId = CallUtils.toUnsignedPairString(callParams.mCallerUid, peerSsrcId);
        }
    }

    @Override
    public int getSessionId() {
        return sessionId;
    }

    @Override
    public boolean isConnected() {
        return callState == CallState.ESTABLISHED;
    }

    /**
     * The call has stopped: its media paths are paused at once. The engines themselves are
     * released later by IpCallManager's cleanup.
     */
    void reset() {
        if (mediaEngine != null) {
            mediaEngine.stopAudioPath();
            mediaEngine.stopVideoPath();
        }
    }
}
