/*
 * Decodes the logout reply as uid, sequence id and a 2-byte result code, read and written in that
 * order, so size is 4 + 4 + 2 = 10.
 */
package sg.bigo.sdk.network.request.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * LogoutRequest 的回包（uri 5143）。
 */
public final class LogoutResult implements ProtoMessage {
    public static final int URI = 5143;

    public int uid;
    public int seqId;
    public short resCode;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putShort(resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            // The result code is required, unlike the optional one in PushResponse, so a 9-byte
            // body underflows here and becomes InvalidProtocolData.
            resCode = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 10;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
