/*
 * Encodes and decodes a 16-byte request made of an app id, a long sequence id and a uid, with
 * marshall and unmarshall in the same order.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloMoneyExchangeReq implements ProtoMessage {
    public static final int uri = 3461;
    public int appid;
    public long seqid;
    public int uid;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 4 (appid) + 8 (seqid) + 4 (uid) = 16.
        return 16;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.appid);
        byteBuffer.putLong(this.seqid);
        byteBuffer.putInt(this.uid);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Mirrors marshall. An underflow propagates as BufferUnderflowException because nothing
        // catches it.
        this.appid = byteBuffer.getInt();
        this.seqid = byteBuffer.getLong();
        this.uid = byteBuffer.getInt();
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return uri;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return (int) this.seqid;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int i) {
        this.seqid = i;
    }
}
