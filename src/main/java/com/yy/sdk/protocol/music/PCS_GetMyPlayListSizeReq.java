/*
 * Request whose whole body is the 4-byte seqId; no other parameter travels with it. marshall
 * writes that int, and unmarshall reads it back and converts a too-short buffer into
 * InvalidProtocolData. size() reports the fixed 4 bytes, which must stay in step with marshall if
 * fields are ever added.
 */
package com.yy.sdk.protocol.music;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 获取我的点播列表大小
 */
public class PCS_GetMyPlayListSizeReq implements ProtoMessage {
    public static final int URI	= 541213;

    public int seqId;

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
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
        return "PCS_GetMyPlayListSizeReq{" +
                "seqId=" + seqId +
                '}';
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public int uri() {
        return URI;
    }
}
