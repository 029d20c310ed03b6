package sg.bigo.svcapi.proto.messages;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * Fixed-size (20 bytes) header marshalled in front of message bodies.
 */
public final class ProtoHeader implements Marshallable {
    public static final int KIND_NONE = -1;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public static final int KIND_FIVE = 5;

    public int flags;
    public int appId;
    public int userId;
    public int reserved;
    public int extra;

    // Sets the low nibble of flags to 1; the argument is not used.
    public void setKindLow(int kind) {
        flags = (flags & 0xFFFFFFF0) | (1 & 0x0F);
    }

    // Sets the second nibble of flags to 1; the argument is not used.
    public void setKindHigh(int kind) {
        flags = (flags & 0xFFFFFF0F) | ((1 << 4) & 0xF0);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Five ints in field order, using the buffer's byte order; unmarshall must read the same
        // order, and size() counts 5 × 4 = 20 bytes.
        out.putInt(flags);
        out.putInt(appId);
        out.putInt(userId);
        out.putInt(reserved);
        out.putInt(extra);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A short buffer becomes InvalidProtocolData, but fields read before the underflow keep
        // their new values.
        try {
            flags = in.getInt();
            appId = in.getInt();
            userId = in.getInt();
            reserved = in.getInt();
            extra = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // Must stay equal to the bytes marshall writes: five 4-byte ints.
        return 20;
    }
}
