/*
 * Encodes and decodes a fixed 36-byte gift request: app id, long sequence id, sender and receiver
 * uids, type, gift type id, count and version. size, marshall and unmarshall share one layout and
 * must change together. Decoding turns a buffer underflow into InvalidProtocolData, and seq
 * reports mSeqId cut to an int.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GiveGiftsReq implements ProtoMessage {
    public static final int uri = 901;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mFromUid = 0;
    public int mToUid = 0;
    public int mType = 0;
    public int mGiftTypeId = 0;
    public int mGiftCount = 0;
    public int version = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 4 (mAppId) + 8 (mSeqId) + 4×6 ints = 36. The buffer needs at least 36 bytes remaining,
        // or a put throws BufferOverflowException.
        return 36;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        // The order of these writes defines the wire layout that unmarshall and the receiving side
        // must follow.
        byteBuffer.putInt(this.mAppId);
        byteBuffer.putLong(this.mSeqId);
        byteBuffer.putInt(this.mFromUid);
        byteBuffer.putInt(this.mToUid);
        byteBuffer.putInt(this.mType);
        byteBuffer.putInt(this.mGiftTypeId);
        byteBuffer.putInt(this.mGiftCount);
        byteBuffer.putInt(this.version);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Reads in marshall's order, so any reordering here must be mirrored there.
        try {
            this.mAppId = byteBuffer.getInt();
            this.mSeqId = byteBuffer.getLong();
            this.mFromUid = byteBuffer.getInt();
            this.mToUid = byteBuffer.getInt();
            this.mType = byteBuffer.getInt();
            this.mGiftTypeId = byteBuffer.getInt();
            this.mGiftCount = byteBuffer.getInt();
            this.version = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            // Converts the unchecked underflow into the checked InvalidProtocolData; fields read
            // before the failure stay overwritten.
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
    public void setSeq(int seq) {
    }

    public String toString() {
        return "PCS_GiveGiftsReq{mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mFromUid=" + this.mFromUid + ", mToUid=" + this.mToUid + ", mType=" + this.mType + ", mGiftTypeId=" + this.mGiftTypeId + ", mGiftCount=" + this.mGiftCount + ", version=" + this.version + '}';
    }
}
