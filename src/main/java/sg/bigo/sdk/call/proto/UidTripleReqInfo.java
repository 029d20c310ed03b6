/*
 * Encodes and decodes a 12-byte request of three ints, sid, uid and dsrcId, in wire order. Unlike
 * the similar classes, it rethrows underflow as InvalidProtocolData without printing a stack
 * trace.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class UidTripleReqInfo implements Marshallable {

    public static final int MSG_TYPE = 0x23c8;

    public int sid;
    public int uid;
    public int dsrcId;

    public UidTripleReqInfo() { }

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
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final int size() {
        // Three 4-byte ints, matching the 12 bytes marshall writes and unmarshall reads.
        return 12;
    }
}
