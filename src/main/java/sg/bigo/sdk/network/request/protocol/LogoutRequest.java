/*
 * Encodes a logout request as a 4-byte uid followed by a 4-byte sequence id; size reports those 8
 * bytes, and the sequence id also serves as the message seq.
 */
package sg.bigo.sdk.network.request.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 退出登录（uri 4887），回包为 LogoutResult。
 */
public final class LogoutRequest implements ProtoMessage {
    public static final int URI = 4887;

    public int uid;
    public int seqId;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            // Both fields are required, so a body shorter than 8 bytes underflows and is reported
            // as InvalidProtocolData.
            seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 8;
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
