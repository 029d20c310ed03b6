/*
 * Fixed 20-byte request made of seqId (int), roomId (long), operType (int) and reserve (int).
 * reserve is carried through marshall and unmarshall like any other field, so it still takes up 4
 * bytes. unmarshall has no try/catch, so too few bytes raise BufferUnderflowException instead of
 * InvalidProtocolData.
 */
package com.yy.sdk.protocol.music;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_MusicModeChangeReq implements ProtoMessage {
    public int seqId;
    public long roomId;
    public int operType;
    public int reserve;
    public static final int URI = 206985;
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
        byteBuffer.putLong(roomId);
        byteBuffer.putInt(operType);
        byteBuffer.putInt(reserve);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        seqId = byteBuffer.getInt();
        roomId = byteBuffer.getLong();
        operType = byteBuffer.getInt();
        reserve = byteBuffer.getInt();
    }

    @Override
    public String toString() {
        return "PCS_MusicModeChangeReq{" +
                "seqId=" + seqId +
                ", roomId=" + roomId +
                ", operType=" + operType +
                ", reserve=" + reserve +
                '}';
    }

    @Override
    public int size() {
        // 4 + 8 + 4 + 4 = 20; the long roomId accounts for 8 of them.
        return 20;
    }

    @Override
    public int uri() {
        return URI;
    }
}
