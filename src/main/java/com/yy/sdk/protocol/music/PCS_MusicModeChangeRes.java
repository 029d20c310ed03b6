/*
 * Two-int reply, seqId then opRes, 8 bytes in total. Decoding does not wrap underflow, so a buffer
 * with fewer than 8 bytes remaining throws BufferUnderflowException straight out of unmarshall.
 */
package com.yy.sdk.protocol.music;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_MusicModeChangeRes implements ProtoMessage {
    public int seqId;
    public int opRes;
    public static final int URI = 207241;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(opRes);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        seqId = byteBuffer.getInt();
        opRes = byteBuffer.getInt();
    }

    @Override
    public String toString() {
        return "PCS_MusicModeChangeRes{" +
                "seqId=" + seqId +
                ", opRes=" + opRes +
                '}';
    }

    @Override
    public int size() {
        // Two 4-byte ints.
        return 8;
    }

    @Override
    public int uri() {
        return URI;
    }
}
