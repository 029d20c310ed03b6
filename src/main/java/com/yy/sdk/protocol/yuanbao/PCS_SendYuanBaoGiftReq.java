/*
 * Request to send one gift into a room. It is a fixed 20-byte record of appId, seqId and Id as
 * ints, followed by the 8-byte roomId. unmarshall mirrors the marshall order and turns a short
 * buffer into InvalidProtocolData.
 */
package com.yy.sdk.protocol.yuanbao;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SendYuanBaoGiftReq implements ProtoMessage {
    public static final int URI = 778884;
    public int Id;
    public int appId;
    public long roomId;
    public int seqId;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override
    public int size() {
        // The size is three 4-byte ints plus the 8-byte roomId, giving 20.
        return 20;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.Id);
        // roomId is a long and comes after all three ints, so its position on the wire is bytes 12
        // to 19.
        out.putLong(this.roomId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.Id = in.getInt();
            this.roomId = in.getLong();
        } catch (BufferUnderflowException e) {
            // A buffer with fewer than 20 readable bytes ends up here as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_SendYuanBaoGiftReq{appId=" + this.appId + ", seqId=" + this.seqId + ", Id=" + this.Id + ", roomId=" + this.roomId + '}';
    }
}
