/*
 * Carries a reply made of a sequence id, a result code and an information string, and can both
 * write and read it. marshall and unmarshall walk the fields in the same order. Fields start at 0
 * and an empty string rather than null, so size and marshall receive a string even on a fresh
 * instance.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GiveGiftRequireForCallAck implements ProtoMessage {
    public static final int uri = 11140;
    public long mSeqId = 0;
    public int mResCode = 0;
    public String mInformation = "";

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 8 (mSeqId) + 4 (mResCode) give 12 fixed bytes, plus the string's encoded size.
        return IProtoHelper.calcMarshallSize(this.mInformation) + 12;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putLong(this.mSeqId);
        byteBuffer.putInt(this.mResCode);
        IProtoHelper.marshall(byteBuffer, this.mInformation);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // A short buffer throws BufferUnderflowException unwrapped, since nothing here catches it.
        this.mSeqId = byteBuffer.getLong();
        this.mResCode = byteBuffer.getInt();
        this.mInformation = IProtoHelper.unMarshallShortString(byteBuffer);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return uri;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // Narrows the long to an int and keeps only its low 32 bits.
        return (int) this.mSeqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }
}
