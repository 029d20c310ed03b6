/*
 * Decode-only result carrying two ints, resultCode and then seqId. size and marshall throw
 * UnsupportedOperationException.
 */
package sg.bigo.sdk.push.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class PCS_PushResultRes implements ProtoMessage {

    public static final int URI = PushUriConstants.PUSH_RESULT_URI;

    public int resultCode;
    public int seqId;

    @Override
    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // A buffer shorter than 8 bytes makes getInt throw BufferUnderflowException, which is
        // rewrapped as InvalidProtocolData, the checked error that unmarshall declares.
        try {
            resultCode = byteBuffer.getInt();
            seqId = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final int seq() {
        // Returns the seqId read by unmarshall, which is 0 before any decode.
        return seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int uri() {
        return URI;
    }
}
