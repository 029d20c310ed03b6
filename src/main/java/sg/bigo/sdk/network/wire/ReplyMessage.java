/*
 * Reads a reply: four header bytes, then four address bytes for payloadType 1 or a one-byte length
 * plus text for type 3, then a two-byte code read unsigned, so 0xFFFF gives 65535.
 */
package sg.bigo.sdk.network.wire;

import java.nio.ByteBuffer;

public final class ReplyMessage implements WireMessage {
    public byte major;
    public byte minor;
    public byte category;
    public byte payloadType;
    public byte[] address = new byte[4];
    public String text;
    public int code;

    @Override
    public void decode(ByteBuffer data) {
        major = data.get();
        minor = data.get();
        category = data.get();
        payloadType = data.get();
        if (payloadType == 1) {
            data.get(address);
        } else if (payloadType == 3) {
            byte[] b = new byte[data.get() & 0xff];
            data.get(b);
            text = new String(b);
        }
        code = data.getShort() & 0xffff;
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
