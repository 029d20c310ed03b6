/*
 * Holds a notice about a gift. Its leading seven fields match PCS_GiveGiftsReq, followed by an
 * 8-byte mReceiveTime in place of a version int. The message has a fixed length of 40 bytes, and
 * size, marshall and unmarshall must agree on that layout. Decoding converts a buffer underflow
 * into InvalidProtocolData.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GiveGiftsNotification implements ProtoMessage {
    public static final int uri = 3460;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mFromUid = 0;
    public int mToUid = 0;
    public int mType = 0;
    public int mGiftTypeId = 0;
    public int mGiftCount = 0;
    public long mReceiveTime = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 4 (mAppId) + 8 (mSeqId) + 4×5 ints + 8 (mReceiveTime) = 40.
        return 40;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mAppId);
        byteBuffer.putLong(this.mSeqId);
        byteBuffer.putInt(this.mFromUid);
        byteBuffer.putInt(this.mToUid);
        byteBuffer.putInt(this.mType);
        byteBuffer.putInt(this.mGiftTypeId);
        byteBuffer.putInt(this.mGiftCount);
        // The last field is a long, so this layout ends 4 bytes later than the request's, which
        // ends with a version int.
        byteBuffer.putLong(this.mReceiveTime);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Reads in marshall's order, so any change here must be mirrored there and in size.
        try {
            this.mAppId = byteBuffer.getInt();
            this.mSeqId = byteBuffer.getLong();
            this.mFromUid = byteBuffer.getInt();
            this.mToUid = byteBuffer.getInt();
            this.mType = byteBuffer.getInt();
            this.mGiftTypeId = byteBuffer.getInt();
            this.mGiftCount = byteBuffer.getInt();
            this.mReceiveTime = byteBuffer.getLong();
        } catch (BufferUnderflowException e) {
            // Prints the trace and then wraps the exception, so the caller gets the checked
            // InvalidProtocolData. Fields already read keep their new values.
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
        // Keeps only the low 32 bits of mSeqId.
        return (int) this.mSeqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int i) {
        // Sign-extends the int into the long mSeqId.
        this.mSeqId = i;
    }

    public String toString() {
        return "PCS_GiveGiftsNotification{mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mFromUid=" + this.mFromUid + ", mToUid=" + this.mToUid + ", mType=" + this.mType + ", mGiftTypeId=" + this.mGiftTypeId + ", mGiftCount=" + this.mGiftCount + ", mReceiveTime=" + this.mReceiveTime + '}';
    }
}
