/*
 * Carries a result code and a one-byte play status, laid out as seqId, resCode, status for 9 bytes
 * in total. marshall and unmarshall walk the same field order. A buffer with fewer than 9 bytes
 * remaining makes unmarshall throw InvalidProtocolData.
 */
package com.yy.sdk.protocol.music;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 获取音乐播放状态
 */
public class PCS_GetMusicStatusResp implements ProtoMessage {

    public static final int URI = 540445;
    public int seqId;

    public int resCode;         //RES码
    public byte status;         //音乐播放状态

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(resCode);
        // put(byte) writes exactly one byte, so status only holds values from -128 to 127.
        byteBuffer.put(status);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            resCode = byteBuffer.getInt();
            // get() returns a signed byte, so a wire value above 127 reads back negative; for
            // example, 0xFF becomes -1.
            status = byteBuffer.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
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
        return "PCS_GetMusicStatusResp{" +
                "seqId=" + seqId +
                ", resCode=" + resCode +
                ", status=" + status +
                '}';
    }

    @Override
    public int size() {
        // 4 + 4 + 1 = 9; this must change with any field added to marshall.
        return 9;
    }
}
