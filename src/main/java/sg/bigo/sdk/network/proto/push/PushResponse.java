/*
 * Carries the reply to a push keep-alive ping: a 4-byte sequence id followed by a 4-byte result
 * code, eight bytes when written.
 */
package sg.bigo.sdk.network.proto.push;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 推送保活 ping（PushPing，uri 11799）的回包（uri 12055）。
 */
public final class PushResponse implements ProtoMessage {
    public static final int URI = 12055;

    public int seqId;
    public int resCode;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            // The result code is optional on input: with only the sequence id present, resCode
            // keeps its current value (0 on a fresh object) instead of failing.
            if (in.remaining() >= 4) {
                resCode = in.getInt();
            }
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
