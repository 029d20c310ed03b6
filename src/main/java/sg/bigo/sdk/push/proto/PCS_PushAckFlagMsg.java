/*
 * Inbound message carrying a 4-byte recvTime and a 1-byte ackType. It is decode-only, since
 * marshall throws UnsupportedOperationException.
 */
package sg.bigo.sdk.push.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class PCS_PushAckFlagMsg implements ProtoMessage {

    public static final int URI = PushUriConstants.PUSH_ACK_FLAG_URI;

    public int recvTime;
    public byte ackType;

    @Override
    public final int size() {
        // The recvTime int plus the ackType byte: 4 + 1 = 5 bytes.
        return 4 + 1;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        recvTime = byteBuffer.getInt();
        ackType = byteBuffer.get();
    }

    @Override
    public final int seq() {
        // No sequence number is carried: seq() always returns 0 and setSeq ignores its argument.
        return 0;
    }

    @Override
    public final void setSeq(int seq) {
    }

    @Override
    public final int uri() {
        return URI;
    }
}
