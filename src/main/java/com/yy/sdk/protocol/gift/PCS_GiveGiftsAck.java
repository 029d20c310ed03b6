/*
 * Represents the result of a gift-giving call. Its first seven fields (app id, sequence id,
 * sender, receiver, type, gift type and count) are in the same order as PCS_GiveGiftsReq, followed
 * by a result code and an information string. marshall and unmarshall share one field order, and
 * size adds 36 fixed bytes to the string's helper-computed size so callers can allocate first.
 * unmarshall turns a buffer underflow into InvalidProtocolData.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GiveGiftsAck implements ProtoMessage {
    public static final int uri = 1157;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mFromUid = 0;
    public int mToUid = 0;
    public int mType = 0;
    public int mGiftTypeId = 0;
    public int mGiftCount = 0;
    public int mResCode = 0;
    /**
     * Defaults to an empty string, so size, marshall and toString receive a non-null value on a
     * fresh instance.
     */
    public String mInformation = "";

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 4 (mAppId) + 8 (mSeqId) + 4×6 ints from mFromUid through mResCode = 36.
        return IProtoHelper.calcMarshallSize(this.mInformation) + 36;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        // The first seven writes match the request's layout, and mResCode and the string are
        // appended after them.
        byteBuffer.putInt(this.mAppId);
        byteBuffer.putLong(this.mSeqId);
        byteBuffer.putInt(this.mFromUid);
        byteBuffer.putInt(this.mToUid);
        byteBuffer.putInt(this.mType);
        byteBuffer.putInt(this.mGiftTypeId);
        byteBuffer.putInt(this.mGiftCount);
        byteBuffer.putInt(this.mResCode);
        IProtoHelper.marshall(byteBuffer, this.mInformation);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mAppId = byteBuffer.getInt();
            this.mSeqId = byteBuffer.getLong();
            this.mFromUid = byteBuffer.getInt();
            this.mToUid = byteBuffer.getInt();
            this.mType = byteBuffer.getInt();
            this.mGiftTypeId = byteBuffer.getInt();
            this.mGiftCount = byteBuffer.getInt();
            this.mResCode = byteBuffer.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(byteBuffer);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return uri;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // Truncates mSeqId to its low 32 bits.
        return (int) this.mSeqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        // Sign-extends the int into the long mSeqId.
        this.mSeqId = seq;
    }

    public String toString() {
        return "PCS_GiveGiftsAck{mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mFromUid=" + this.mFromUid + ", mToUid=" + this.mToUid + ", mType=" + this.mType + ", mGiftTypeId=" + this.mGiftTypeId + ", mGiftCount=" + this.mGiftCount + ", mResCode=" + this.mResCode + ", mInformation='" + this.mInformation + '\'' + '}';
    }
}
