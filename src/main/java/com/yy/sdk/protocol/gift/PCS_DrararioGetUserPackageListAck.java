/*
 * Holds a reply with a sequence id, a result code, a text message and a list of PackageInfo
 * entries, and converts it to and from a ByteBuffer in that field order. size() must equal what
 * marshall writes so the caller can size the buffer, and unmarshall reads the same order back, so
 * these three methods must change together.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PCS_DrararioGetUserPackageListAck implements ProtoMessage {
    public static int URI = 26244;
    public String information;
    /**
     * Created up front so unmarshall has a list to fill instead of a null.
     */
    public List<PackageInfo> packageList = new ArrayList();
    public int resCode;
    public int seqId;

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return URI;
    }

    public int size() {
        // The 8 covers the two 4-byte ints seqId and resCode; the string and list sizes come from
        // ProtoCodec so they match what it writes.
        return ((ProtoCodec.calcMarshallSize(this.information) + 8) + ProtoCodec.calcMarshallSize(this.packageList));
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        ProtoCodec.marshall(out, this.information);
        ProtoCodec.marshall(out, this.packageList, PackageInfo.class);
        return out;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            this.seqId = buf.getInt();
            this.resCode = buf.getInt();
            this.information = ProtoCodec.readString(buf);
            ProtoCodec.unMarshall(buf, this.packageList, PackageInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PCS_DrararioGetUserPackageListAck{");
        builder.append("seqId=").append(this.seqId);
        builder.append(", resCode=").append(this.resCode);
        builder.append(", information='").append(this.information).append('\'');
        builder.append(", packageList=").append(this.packageList);
        builder.append('}');
        return builder.toString();
    }
}
