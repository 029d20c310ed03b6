/*
 * Decodes the reply to giving a limited gift in a room. unmarshall reads an 8-byte sequence id, an
 * int result code and an information string. The class only decodes: size and marshall throw
 * UnsupportedOperationException. seq and setSeq convert between the long seqId and the int the
 * interface uses.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GiveLimitGiftInHelloRoomAck implements ProtoMessage {
    public static final int URI = 771972;
    public String information;
    public int resCode;
    public long seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Uses the same layout as PCS_GiveGiftInHelloRoomAck and differs from it only in uri. A
        // short buffer throws BufferUnderflowException unwrapped.
        this.seqId = byteBuffer.getLong();
        this.resCode = byteBuffer.getInt();
        this.information = IProtoHelper.unMarshallShortString(byteBuffer);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        // Returns the literal instead of URI, so the two must be kept equal.
        return 771972;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // Keeps only the low 32 bits of seqId.
        return (int) this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public String toString() {
        return "PCS_GiveLimitGiftInHelloRoomAck{seqId=" + this.seqId + ", resCode=" + this.resCode + ", information='" + this.information + '\'' + '}';
    }
}
