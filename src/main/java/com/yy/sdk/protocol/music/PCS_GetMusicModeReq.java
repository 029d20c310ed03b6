/*
 * Request for a room's music mode, sent as a fixed 16-byte body of seqId, roomId (long) and
 * reserve, with seq/setSeq on the same seqId.
 */
package com.yy.sdk.protocol.music;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetMusicModeReq implements ProtoMessage {
    public static final int URI = 207497;
    public int reserve;
    public long roomId;
    public int seqId;

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 4 + 8 + 4 bytes for seqId, roomId and reserve.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        out.putInt(this.reserve);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // There is no try block here, so a buffer shorter than 16 bytes ends with ByteBuffer's
        // BufferUnderflowException rather than InvalidProtocolData.
        this.seqId = in.getInt();
        this.roomId = in.getLong();
        this.reserve = in.getInt();
    }

    @Override
    public int uri() {
        return URI;
    }

    public String toString() {
        return "PCS_GetMusicModeReq{seqId=" + this.seqId + ", roomId=" + this.roomId + ", reserve=" + this.reserve + '}';
    }
}
