/*
 * Reads a status byte and then a flags byte, advancing the buffer by two.
 */
package sg.bigo.sdk.network.wire;

import java.nio.ByteBuffer;

public final class StatusMessage implements WireMessage {
    public byte status;
    public byte flags;

    @Override
    public void decode(ByteBuffer data) {
        status = data.get();
        flags = data.get();
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public ByteBuffer encode() {
        return null;
    }
}
