package sg.bigo.sdk.call.data;

/**
 * Life cycle of a call, from the first request to its end.
 */
public enum CallState {
    INITIATING,
    CONNECTING,
    ALERTING,
    RINGING,
    ESTABLISHED,
    RECONNECTING,
    TERMINATED
}
