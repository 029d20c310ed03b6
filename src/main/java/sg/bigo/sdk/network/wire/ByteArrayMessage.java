/*
 * Encodes a type byte, a one-byte payload length and the payload into a flipped ByteBuffer.
 */
package sg.bigo.sdk.network.wire;

import java.nio.ByteBuffer;

public final class ByteArrayMessage implements WireMessage {
    public byte type;
    public byte[] payload;

    @Override
    public void decode(ByteBuffer data) {

    }

    @Override
    public int size() {
        return 1 + 1 + payload.length;
    }

    @Override
    public ByteBuffer encode() {
        ByteBuffer buf = ByteBuffer.allocate(1 + 1 + payload.length);
        buf.order(ByteOrders.BYTE_ORDER);
        buf.put(type);
        // Only the low eight bits are written, so lengths 0 to 255 are represented exactly.
        buf.put((byte) (payload.length & 255));
        buf.put(payload);
        buf.flip();
        return buf;
    }
}
