/*
 * Fixed 12-byte reply holding seqId, a result code and a play-list size as three ints. The write
 * and read order is seqId, resCode, playListSize. Both sides must keep that order, because the
 * fields carry no tags and are told apart only by position.
 */
package com.yy.sdk.protocol.music;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 获取我的点播列表大小
 */
public class PCS_GetMyPlayListSizeResp implements ProtoMessage {
    public static final int URI	= 541469;

    public int seqId;
    public int resCode;         //RES码
    public int playListSize;    //我的音乐播放列表大小

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(resCode);
        byteBuffer.putInt(playListSize);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            resCode = byteBuffer.getInt();
            // If the buffer ends here, seqId and resCode already hold their new values when
            // InvalidProtocolData is thrown.
            playListSize = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public String toString() {
        return "PCS_GetMyPlayListSizeResp{" +
                "seqId=" + seqId +
                ", resCode=" + resCode +
                ", playListSize=" + playListSize +
                '}';
    }

    @Override
    public int size() {
        // Three ints of 4 bytes each: 4 + 4 + 4 = 12.
        return 12;
    }

    @Override
    public int uri() {
        return URI;
    }
}
