/*
 * Parses a reply made of appid, seqId and uid as 4-byte ints and a one-byte is_success, read in
 * that order. Only the read side carries data: marshall writes nothing and size reports 0.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 是否开启显示等级问题
 */
public class PCS_SetUserLevelSwitchRes implements ProtoMessage{
    public static final int URI = 0x1fa8b;

    public int appid;
    public int seqId;
    public int uid;
    public byte is_success = 0;
    @Override
    public void unmarshall(ByteBuffer inByteBuffer) throws InvalidProtocolData {
        try {
            // Unlike the other messages here, an underflow is not turned into InvalidProtocolData.
            // On a fresh object whose buffer lacks the last byte, is_success stays at its default
            // of 0.
            this.appid = inByteBuffer.getInt();
            this.seqId = inByteBuffer.getInt();
            this.uid = inByteBuffer.getInt();
            this.is_success = inByteBuffer.get();
        } catch (BufferUnderflowException e) {
            // a truncated packet keeps the fields read so far
        }
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer outByteBuffer) {
        return outByteBuffer;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public int uri() {
        return URI;
    }
}
