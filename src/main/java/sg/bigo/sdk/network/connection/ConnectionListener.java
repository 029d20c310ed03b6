/*
 * Callback contract through which a connection reports its lifecycle and incoming data to its
 * owner, plus event and result code constants. UdpConnection calls onConnected once the key
 * exchange finishes or is skipped, onData2 with each decrypted datagram, and onClosed with code 0
 * and a null message after any error has already closed it. Callbacks run on whichever thread
 * raised them, such as the selector thread or the daemon handler thread.
 */
package sg.bigo.sdk.network.connection;

import java.nio.ByteBuffer;

public interface ConnectionListener {
    /**
     * @hide
     */
    static final int EVENT_CONNECTED = 0;
    /**
     * @hide
     */
    static final int EVENT_CONNECT_FAILED = 1;
    /**
     * @hide
     */
    static final int EVENT_CLOSED = 2;
    /**
     * @hide
     */
    static final int EVENT_READY = 3;
    /**
     * @hide
     */
    static final int EVENT_TIMEOUT = 4;
    /**
     * @hide
     */
    static final int EVENT_ERROR = 5;
    /**
     * @hide
     */
    static final int EVENT_RETRY = 6;
    /**
     * @hide
     */
    static final int EVENT_CANCEL = 7;
    /**
     * @hide
     */
    static final int EVENT_PAUSE = 8;
    /**
     * @hide
     */
    static final int EVENT_RESUME = 9;
    /**
     * @hide
     */
    static final int EVENT_FLUSH = 10;
    /**
     * @hide
     */
    static final int EVENT_STATS = 11;
    /**
     * @hide
     */
    static final int EVENT_IDLE = 12;
    /**
     * @hide
     */
    static final int CODE_OK = 101;
    /**
     * @hide
     */
    static final int CODE_TIMEOUT = 102;
    /**
     * @hide
     */
    static final int CODE_REFUSED = 103;
    
    /**
     * @hide
     */
    void onConnected(Connection conn);
    /**
     * @hide
     */
    void onClosed(Connection conn, int errorCode, String errorMsg);
    /**
     * @hide
     */
    void onData2(Connection conn, ByteBuffer buffer);
    /**
     * @hide
     */
    void onReady(Connection conn);
    /**
     * @hide
     */
    void onError(Connection conn);
}
