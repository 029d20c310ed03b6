/*
 * Encodes and decodes a reply made of an app id, a long sequence id, an int result code and an
 * information string. marshall and unmarshall use the same order. size adds the string's
 * helper-computed size to 16 fixed bytes, so a buffer can be sized before writing.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloMoneyExchangeAck implements ProtoMessage {
    public static final int uri = 3717;
    public int appid;
    public String information;
    public int rescode;
    public long seqid;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 4 (appid) + 8 (seqid) + 4 (rescode) = 16.
        return IProtoHelper.calcMarshallSize(this.information) + 16;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.appid);
        byteBuffer.putLong(this.seqid);
        byteBuffer.putInt(this.rescode);
        IProtoHelper.marshall(byteBuffer, this.information);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // There is no catch here, so a short buffer throws BufferUnderflowException directly.
        this.appid = byteBuffer.getInt();
        this.seqid = byteBuffer.getLong();
        this.rescode = byteBuffer.getInt();
        this.information = IProtoHelper.unMarshallShortString(byteBuffer);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return uri;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // Returns the low 32 bits of seqid.
        return (int) this.seqid;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.seqid = seq;
    }
}
