/*
 * Request for a room's KTV binding info, sent as a fixed 12-byte body holding seqId (int) then
 * roomId (long). seq/setSeq use the same seqId, and uri returns a literal equal to URI.
 */
package com.yy.sdk.protocol.ktv;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_KtvBindInfoReq implements ProtoMessage {
    public static final int URI = 260238;
    public long roomId;
    public int seqId;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 4 bytes for seqId plus 8 for roomId.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // Fields are read in the order marshall writes them; a short buffer is rethrown as
            // InvalidProtocolData.
            this.seqId = in.getInt();
            this.roomId = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "PCS_KtvBindInfoReq{seqId=" + this.seqId + ", roomId=" + this.roomId + '}';
    }

    @Override
    public int uri() {
        return 260238;
    }
}
