package sg.bigo.sdk.network.connection;

import java.nio.channels.SelectableChannel;

/**
 * @hide
 */
interface NioHandler {
    // completes the connection; returns false on failure
    boolean finishConnect();
    
    /**
     * @hide
     */
    SelectableChannel getChannel();
    /**
     * @hide
     */
    void onRead();
    /**
     * @hide
     */
    void onWrite();
}
