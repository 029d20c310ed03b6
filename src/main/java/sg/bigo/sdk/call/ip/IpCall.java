package sg.bigo.sdk.call.ip;

import java.util.Map;

import sg.bigo.sdk.call.data.CallDirection;
import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.data.CallState;
import sg.bigo.sdk.call.data.CallType;
import sg.bigo.sdk.call.ip.IpCallController.CallStats;

/**
 * Declares what a single IP call exposes: starting and ending it, switching its type, attaching
 * string extras and listeners, and querying its session, remote party, type, state, direction,
 * duration, params and stats.
 */
public interface IpCall {
    /**
     * These keys are meant for setExtra and setExtras. Even the boolean flags travel as String
     * values, because extras are a String-to-String map.
     */
    String EXTRA_KEY_BOOLEAN_MANUAL_SWITCH = "extra_key_boolean_manual_switch";
    String EXTRA_KEY_BOOLEAN_BUSY_FOR_INCOMING_CALL = "extra_key_boolean_busy_for_incoming_call";
    String EXTRA_KEY_BOOLEAN_BUSY_FOR_LOCAL_SYSTEM_CALL = "extra_key_boolean_busy_for_local_system_call";

    void startCall();

    void setExtra(String key, String value);

    /**
     * Takes several extras in one call, with the same String-to-String form as setExtra.
     */
    void setExtras(Map<String, String> extras);

    void switchCallType(CallType callType);

    void addCallListener(CallListener listener);

    void endCall();

    void removeCallListener(CallListener listener);

    int getSessionId();

    int getRemoteUid();

    String getRemoteAccount();

    CallType getCallType();

    /**
     * This is declared separately from getCallType, so callers can compare the call's current type
     * with the type it started with.
     */
    CallType getInitialCallType();

    CallState getCallState();

    CallDirection getCallDirection();

    boolean isActive();

    int getCallDuration();

    CallParams getCallParams();

    CallSession getCallSession();

    CallStats getCallStats();
}
