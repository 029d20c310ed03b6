/*
 * Encodes and decodes an acknowledgement of three ints, sid, uid and dsrcId, in that order on the
 * wire. A buffer with fewer than 12 bytes has its stack trace printed and becomes
 * InvalidProtocolData.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class UidTripleAckInfo implements Marshallable {

    public static final int MSG_TYPE = 0x22c8;

    public int sid;
    public int uid = 0;

    public int dsrcId = 0;

    public UidTripleAckInfo() { }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(sid);
        out.putInt(uid);
        out.putInt(dsrcId);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.sid = in.getInt();
            this.uid = in.getInt();
            this.dsrcId = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final int size() {
        // Three 4-byte ints; marshall writes exactly these 12 bytes into the caller's buffer.
        return 12;
    }
}
