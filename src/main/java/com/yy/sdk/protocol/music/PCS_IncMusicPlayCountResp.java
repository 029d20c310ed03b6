/*
 * Minimal reply of two ints, seqId then resCode, 8 bytes in all. marshall, unmarshall and size()
 * all describe that same layout, and decoding a short buffer raises InvalidProtocolData.
 */
package com.yy.sdk.protocol.music;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 音乐播放次数+1
 */
public class PCS_IncMusicPlayCountResp implements ProtoMessage {
    public static final int URI = 539933;
    public int seqId;
    /**
     * Copied to and from the wire as it is; no value is interpreted in this class.
     */
    public int resCode;

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(resCode);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            resCode = byteBuffer.getInt();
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
        return "PCS_IncMusicPlayCountResp{" +
                "seqId=" + seqId +
                ", resCode=" + resCode +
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
