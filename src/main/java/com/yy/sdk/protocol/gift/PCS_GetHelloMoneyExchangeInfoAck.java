/*
 * Holds a response of appId, 64-bit seqid, result code, an information string and two int diamond
 * counts, with marshall and unmarshall sharing that order. size is 16 bytes for the leading int,
 * long and int, plus the helper size of the string, plus 4 + 4 for the two counts.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetHelloMoneyExchangeInfoAck implements ProtoMessage {
    public static final int uri = 12164;
    public int appid;
    public String information;
    public int red_diamond_count;
    public int remain_red_diamond_count;
    public int rescode;
    public long seqid;

    public int size() {
        return ((IProtoHelper.calcMarshallSize(this.information) + 16) + 4) + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appid);
        out.putLong(this.seqid);
        out.putInt(this.rescode);
        IProtoHelper.marshall(out, this.information);
        out.putInt(this.red_diamond_count);
        out.putInt(this.remain_red_diamond_count);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // No try block wraps these reads, so a short buffer throws BufferUnderflowException to the
        // caller rather than InvalidProtocolData.
        this.appid = in.getInt();
        this.seqid = in.getLong();
        this.rescode = in.getInt();
        this.information = IProtoHelper.unMarshallShortString(in);
        this.red_diamond_count = in.getInt();
        this.remain_red_diamond_count = in.getInt();
    }

    public int seq() {
        // Keeps only the low 32 bits of the long seqid.
        return (int) this.seqid;
    }

    public void setSeq(int seq) {
        this.seqid = seq;
    }

    public int uri() {
        return uri;
    }
}
