/*
 * Encodes and decodes a media session message of five fixed fields plus a trailing flags int. The
 * encoder always writes the flags; the decoder reads them only when at least four bytes are left,
 * so shorter peers' messages still parse.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class MediaSessionInfo implements Marshallable {

    public static final int MSG_TYPE = 0x18c8;

    /**
     * Neither state value is referenced by any method in this class.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    public int sid;

    public int uid;

    public short reason;

    public short error;

    public int dsrcId;

    /**
     * Starts at 0 and keeps its current value when a decoded buffer lacks the trailing int, for
     * example a 16-byte message.
     */
    public int extraFlags = 0;

    public MediaSessionInfo() { }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(sid);
        out.putInt(uid);
        out.putShort(reason);
        out.putShort(error);
        out.putInt(dsrcId);
        out.putInt(extraFlags);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            sid = in.getInt();
            uid = in.getInt();
            reason = in.getShort();
            error = in.getShort();
            dsrcId = in.getInt();
            // the trailing flags are optional
            if (in.remaining() >= 4) {
                extraFlags = in.getInt();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final int size() {
        // Always 20 bytes including extraFlags, even though unmarshall also accepts a 16-byte
        // message without it.
        return 4+4+2+2+4+4;
    }
}
