/*
 * Response that can only be decoded: size and marshall throw UnsupportedOperationException.
 * unmarshall reads resCode, appId, userName, seqId and uid in that order from the incoming buffer.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class PAppUserInfoRes implements ProtoMessage {

    public static final int URI = 0x000BEB01;
    public int resCode;
    public int appId;
    public String userName;

    public int seqId;

    public int uid;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A read past the end of the buffer is rethrown as InvalidProtocolData, so callers handle
        // one checked exception type for truncated input. Fields assigned before the failure keep
        // their new values.
        try {
            resCode = in.getInt();
            appId = in.getInt();
            userName = ProtoCodec.readString(in);
            seqId = in.getInt();
            uid = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }
}
