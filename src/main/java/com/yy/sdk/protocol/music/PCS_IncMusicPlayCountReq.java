/*
 * Request naming one music item by its long id, encoded as seqId (4 bytes) then musicId (8 bytes).
 * The fields are unnamed on the wire, so marshall and unmarshall must keep this order. A buffer
 * too short for both fields turns into InvalidProtocolData.
 */
package com.yy.sdk.protocol.music;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 音乐播放次数+1
 */
public class PCS_IncMusicPlayCountReq implements ProtoMessage {
    public static final int URI = 539677;
    public int seqId;
    public long musicId;

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putLong(musicId);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            // musicId is a long and takes 8 bytes; a buffer with only the 4-byte seqId left fails
            // here, after seqId has already been set.
            musicId = byteBuffer.getLong();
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
        return "PCS_IncMusicPlayCountReq{" +
                "seqId=" + seqId +
                ", musicId=" + musicId +
                '}';
    }

    @Override
    public int size() {
        // 4 + 8 = 12.
        return 12;
    }

    @Override
    public int uri() {
        return URI;
    }
}
