/*
 * Decoded reply to the location update, holding a sequence id and a result code. Only unmarshall
 * works, and size and marshall throw.
 */
package com.yy.sdk.protocol.nearby;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateLocationRes implements ProtoMessage {
    public static final int URI = 529693;

    public int seqId;
    public int resCode;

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
        // Asking for the size fails with an unchecked exception, because this message is only
        // decoded.
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads 8 bytes: seqId first, then resCode, each a 4-byte int.
        seqId = in.getInt();
        resCode = in.getInt();
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return "PCS_UpdateLocationRes{" +
            "seqId=" + seqId +
            ", resCode=" + resCode +
            '}';
    }
}
