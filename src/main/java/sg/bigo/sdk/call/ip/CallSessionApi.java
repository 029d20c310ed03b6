package sg.bigo.sdk.call.ip;

/**
 * The view of a call session that its listener gets back with each request.
 */
public interface CallSessionApi {

    /**
     * Id of the session (the local ssrc id of the call).
     */
    int getSessionId();

    /**
     * True once the call is established.
     */
    boolean isConnected();
}
