package sg.bigo.sdk.call.data;

/**
 * Whether this side placed the call or received it.
 */
public enum CallDirection {
    INCOMING,
    OUTGOING
}
