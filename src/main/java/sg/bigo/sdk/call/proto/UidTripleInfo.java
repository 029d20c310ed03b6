/*
 * Encodes and decodes a 12-byte message of three ints: sid, uid and dsrcId, written and read in
 * the same order. Underflow is printed and rethrown as InvalidProtocolData.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class UidTripleInfo implements Marshallable {

    public static final int MSG_TYPE = 0x21c8;

    public int sid;
    public int uid;
    public int dsrcId;

    public UidTripleInfo() { }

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
        // 4 + 4 + 4 for the three ints; it must change together with marshall and unmarshall.
        return 12;
    }
}
