/*
 * Outgoing request that carries only the sequence id. It is built and encoded, never decoded, so
 * unmarshall throws.
 */
package com.yy.sdk.protocol.nearby;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ClearNearbyInfoReq implements ProtoMessage {

    public static final int URI = 592925;

    public int seqId;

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
        // Matches marshall, which writes just the 4-byte seqId.
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Decoding this message is not supported, and any call fails with an unchecked exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return "PCS_ProvinceDataReq{" +
            "seqId=" + seqId +
            '}';
    }
}
