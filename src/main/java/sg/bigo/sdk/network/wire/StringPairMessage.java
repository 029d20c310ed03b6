package sg.bigo.sdk.network.wire;

import java.nio.ByteBuffer;

public final class StringPairMessage implements WireMessage {
    public byte type;
    public String key;

    public String value;

    @Override
    public void decode(ByteBuffer data) {

    }

    /**
     * One type byte, then each string as a one-byte length followed by its bytes. For
     * example, key "ab" and value "c" give 1+1+2+1+1 = 6.
     */
    @Override
    public int size() {
        return 1 + 1 + key.getBytes().length + 1 + value.getBytes().length;
    }

    @Override
    public ByteBuffer encode() {
        // The buffer is sized from size(), so the puts below must write exactly that many bytes.
        ByteBuffer buf = ByteBuffer.allocate(this.size());
        buf.order(ByteOrders.BYTE_ORDER);
        buf.put(type);
        buf.put((byte) key.getBytes().length);
        buf.put(key.getBytes());
        buf.put((byte) value.getBytes().length);
        buf.put(value.getBytes());
        // Flip so the caller reads from position zero up to the last byte written.
        buf.flip();
        return buf;
    }
}
