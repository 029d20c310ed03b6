/*
 * Holds the reply to giving a gift in a room. unmarshall reads an 8-byte sequence id, an int
 * result code and an information string. seq and setSeq map that long sequence id onto the int the
 * interface uses.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GiveGiftInHelloRoomAck implements ProtoMessage {
    public static final int uri = 2693;
    public String information;
    public int resCode;
    public long seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // An 8-byte seqId plus a 4-byte resCode give the 12, which is added to the helper's size
        // for the string.
        return IProtoHelper.calcMarshallSize(this.information) + 12;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // There is no catch here, so a short buffer raises BufferUnderflowException to the caller
        // rather than InvalidProtocolData.
        this.seqId = byteBuffer.getLong();
        this.resCode = byteBuffer.getInt();
        this.information = IProtoHelper.unMarshallShortString(byteBuffer);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return uri;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // Keeps only the low 32 bits, so a seqId of 4294967297 (2^32 + 1) yields 1.
        return (int) this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.seqId = seq;
    }
}
