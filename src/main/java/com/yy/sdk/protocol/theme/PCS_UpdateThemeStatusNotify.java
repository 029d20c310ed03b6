/*
 * Encodes and decodes the push that reports a theme's new status in a room. The fields travel as
 * mSeqId, themeId, roomId, then the themeStatus string.
 */
package com.yy.sdk.protocol.theme;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateThemeStatusNotify implements ProtoMessage {
    public static final int uri = 7564;
    public long mSeqId = 0;
    public int themeId = 0;
    public long roomId = 0;
    public String themeStatus = "";

    @Override
    public int size() {
        // 8 + 4 + 8 covers mSeqId, themeId and roomId, and the string's size comes from the same
        // helper family that marshall uses to write it.
        return 8 + 4 + 8 + IProtoHelper.calcMarshallSize(themeStatus);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putLong(mSeqId);
        buffer.putInt(themeId);
        buffer.putLong(roomId);
        IProtoHelper.marshall(buffer, themeStatus);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            mSeqId = buffer.getLong();
            themeId = buffer.getInt();
            roomId = buffer.getLong();
            themeStatus = IProtoHelper.unMarshallShortString(buffer);
        } catch (BufferUnderflowException e){
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString(){
        return "PCS_UpdateThemeStatusNotify seqId=" + mSeqId + ", themeId=" + themeId + ", roomId=" + roomId+ ", themeStatus=" + themeStatus;
    }

    @Override
    public int seq() {
        // Narrowing to int keeps only the low 32 bits of mSeqId.
        return (int) mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        mSeqId = seq;
    }

    @Override
    public int uri() {
        return uri;
    }
}
