/*
 * Outgoing location update that writes the sequence id followed by logitude and latitude as ints.
 * It is only encoded, so unmarshall throws.
 */
package com.yy.sdk.protocol.nearby;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateLocationReq implements ProtoMessage {
    public static final int URI = 529437;

    public int seqId;
    /**
     * Written second, with latitude third. Both are raw ints with no conversion in this class.
     */
    public int logitude;
    public int latitude;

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
        // Three 4-byte ints make 12 bytes, matching the three putInt calls in marshall.
        return 4 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(logitude);
        out.putInt(latitude);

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
        return "PCS_UpdateLocationReq{" +
            "seqId=" + seqId +
            ", logitude=" + logitude +
            ", latitude=" + latitude +
            '}';
    }
}
