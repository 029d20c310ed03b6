/*
 * Outgoing request for province data that sends the sequence id and a version number. It is only
 * encoded, so unmarshall throws.
 */
package com.yy.sdk.protocol.nearby;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ProvinceDataReq implements ProtoMessage {
    public static final int URI = 591901;

    public int seqId;
    /**
     * Sent as the second int after seqId. The reply carries its own version field.
     */
    public int version;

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
        // Two 4-byte ints, seqId then version, matching marshall.
        return 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(version);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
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
