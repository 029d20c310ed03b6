/*
 * Encodes and decodes a fixed 16-byte request of appid, a 64-bit seqid and uid, in that order on
 * both paths. seq narrows seqid to an int, and setSeq widens an int into it.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetHelloMoneyExchangeInfoReq implements ProtoMessage {
    public static final int uri = 11908;
    public int appid;
    public long seqid;
    public int uid;

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appid);
        out.putLong(this.seqid);
        out.putInt(this.uid);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // These reads are not wrapped, so a buffer under 16 bytes throws BufferUnderflowException
        // unchanged.
        this.appid = in.getInt();
        this.seqid = in.getLong();
        this.uid = in.getInt();
    }

    public int seq() {
        return (int) this.seqid;
    }

    public void setSeq(int seq) {
        this.seqid = seq;
    }

    public int size() {
        return 16;
    }

    public int uri() {
        return uri;
    }
}
