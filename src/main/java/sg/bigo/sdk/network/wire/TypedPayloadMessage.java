/*
 * Encodes four header bytes, a body chosen by payloadType and a two-byte checksum, using
 * ByteOrders.BYTE_ORDER.
 */
package sg.bigo.sdk.network.wire;

import java.nio.ByteBuffer;

public final class TypedPayloadMessage implements WireMessage {

    public byte major;
    public byte minor;
    public byte category;
    public byte payloadType;

    public int number;
    public String text;
    public short checksum;

    @Override
    public void decode(ByteBuffer data) {

    }

    /**
     * Matches encode so the buffer is allocated exactly. Text "abc" with type 3 gives 4+1+3+2 =
     * 10, type 1 gives 10, and any other type gives 6.
     */
    @Override
    public int size() {
        int len = 4;
        switch (payloadType) {
        case 1:
            len += 4;
            break;
        case 3:
            len += 1 + text.getBytes().length;
            break;
        }
        return len + 2;
    }

    @Override
    public ByteBuffer encode() {
        ByteBuffer buf = ByteBuffer.allocate(this.size());
        buf.order(ByteOrders.BYTE_ORDER);
        buf.put(major);
        buf.put(minor);
        buf.put(category);
        buf.put(payloadType);
        switch (payloadType) {
        case 1:
            buf.putInt(number);
            break;
        case 3:
            byte[] textBytes = text.getBytes();
            buf.put((byte) textBytes.length);
            buf.put(textBytes);
            break;
        default:
            break;
        }
        buf.putShort(checksum);
        buf.flip();
        return buf;
    }

}
