/*
 * Encodes and decodes a fixed 36-byte gift request: app id, 8-byte sequence id, sender and
 * receiver uids, a type, gift type, gift count and version. marshall and unmarshall walk the
 * fields in the same order, and size returns the matching constant. All three must change together
 * if a field is added.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GiveGiftRequireForCallReq implements ProtoMessage {
    public static final int uri = 10884;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mFromUid = 0;
    public int mToUid = 0;
    public int mType = 0;
    public int mGiftType = 0;
    public int mGiftCount = 0;
    public int version = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 4 (mAppId) + 8 (mSeqId) + 4×6 remaining ints = 36.
        return 36;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mAppId);
        byteBuffer.putLong(this.mSeqId);
        byteBuffer.putInt(this.mFromUid);
        byteBuffer.putInt(this.mToUid);
        byteBuffer.putInt(this.mType);
        byteBuffer.putInt(this.mGiftType);
        byteBuffer.putInt(this.mGiftCount);
        byteBuffer.putInt(this.version);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // There is no catch. Reading with fewer than 36 bytes remaining throws
        // BufferUnderflowException, and the fields read before that point keep their new values.
        this.mAppId = byteBuffer.getInt();
        this.mSeqId = byteBuffer.getLong();
        this.mFromUid = byteBuffer.getInt();
        this.mToUid = byteBuffer.getInt();
        this.mType = byteBuffer.getInt();
        this.mGiftType = byteBuffer.getInt();
        this.mGiftCount = byteBuffer.getInt();
        this.version = byteBuffer.getInt();
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return uri;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // Keeps only the low 32 bits of mSeqId, so values above Integer.MAX_VALUE come back
        // wrapped.
        return (int) this.mSeqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }
}
