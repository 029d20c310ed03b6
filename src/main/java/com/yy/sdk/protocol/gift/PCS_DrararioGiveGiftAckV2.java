/*
 * Reply with a sequence id, a result code and a text message, written and read in that order.
 * size() adds the two fixed ints to the string size that ProtoCodec computes, so the caller can
 * allocate exactly what marshall writes.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PCS_DrararioGiveGiftAckV2 implements ProtoMessage {
    public static int URI = 39045;
    public String information;
    public int resCode;
    public int seqId;

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return URI;
    }

    public int size() {
        // For an information string that ProtoCodec sizes at N bytes, the total is N + 8 (seqId 4
        // + resCode 4).
        return (ProtoCodec.calcMarshallSize(this.information) + 8);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        ProtoCodec.marshall(out, this.information);
        return out;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            this.seqId = buf.getInt();
            this.resCode = buf.getInt();
            // The string is read last, after both ints, just as marshall writes it.
            this.information = ProtoCodec.readString(buf);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PCS_DrararioGiveGiftAckV2{");
        builder.append("seqId=").append(this.seqId);
        builder.append(", resCode=").append(this.resCode);
        builder.append(", information='").append(this.information).append('\'');
        builder.append('}');
        return builder.toString();
    }
}
