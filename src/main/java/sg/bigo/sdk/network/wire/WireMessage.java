package sg.bigo.sdk.network.wire;

import java.nio.ByteBuffer;

/**
 * Contract for messages read from and written to ByteBuffers.
 */
public interface WireMessage {
    void decode(ByteBuffer data);

    ByteBuffer encode();

    int size();
}
