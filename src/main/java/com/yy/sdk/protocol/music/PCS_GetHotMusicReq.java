/*
 * Request for one page of hot music. The fixed 12-byte body is seqId, page and pageSize, written
 * and read in that order, and seq/setSeq use the same seqId.
 */
package com.yy.sdk.protocol.music;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetHotMusicReq implements ProtoMessage {
    public static final int URI = 537629;
    /**
     * page and pageSize are passed through unchanged; this class checks no range on them.
     */
    public int page;
    public int pageSize;
    public int seqId;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public String toString() {
        return "PCS_GetHotMusicReq{seqId=" + this.seqId + ", page=" + this.page + ", pageSize=" + this.pageSize + '}';
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.page);
        out.putInt(this.pageSize);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // A buffer shorter than 12 bytes is rethrown as InvalidProtocolData.
            this.seqId = in.getInt();
            this.page = in.getInt();
            this.pageSize = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // Three 4-byte ints: seqId, page and pageSize.
        return 12;
    }

    @Override
    public int uri() {
        return URI;
    }
}
