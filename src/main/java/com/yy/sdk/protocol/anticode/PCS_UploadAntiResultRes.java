/*
 * Fixed 8-byte reply holding seqId and then an int result res, written and read in that order.
 * Unlike the anti-code push types in this package, seq and setSeq here work on a real seqId.
 */
package com.yy.sdk.protocol.anticode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UploadAntiResultRes implements ProtoMessage {
    public final static int URI = 532765;

    public int seqId;
    public int res;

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
        // Two 4-byte ints: seqId and res.
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(res);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            // If fewer than 8 bytes remain, the underflow is rethrown as InvalidProtocolData, and
            // seqId may already have been overwritten.
            res = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return "PCS_UploadAntiResultRes{" +
                "seqId=" + seqId +
                ", res=" + res +
                '}';
    }
}
