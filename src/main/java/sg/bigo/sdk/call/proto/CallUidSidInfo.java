/*
 * Decode-only message that carries a source uid, a target uid and a session id as three
 * consecutive ints; size and marshall throw UnsupportedOperationException, so it can be received
 * but not sent.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class CallUidSidInfo implements Marshallable {
    public static final int uri = 0x2EC8;

    public int srcUid;
    public int tarUid;
    public int sid;

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        // A buffer with fewer than 12 bytes left fails here and is rethrown as
        // InvalidProtocolData.
        try {
            srcUid = buf.getInt();
            tarUid = buf.getInt();
            sid = buf.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Masking with 0xFFFFFFFFL prints each int as unsigned, so -1 appears as 4294967295.
        String str = "srcUid("+(srcUid&0xFFFFFFFFL) + ") ";
        str += "tarUid("+(tarUid&0xFFFFFFFFL) + ") ";
        str += "sid("+(sid&0xFFFFFFFFL) + ") ";
        return str;
    }
}
