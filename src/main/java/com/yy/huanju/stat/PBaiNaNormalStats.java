/*
 * Send-only wrapper that packs one marshalled stat payload with its inner uri, sequence and app id
 * for the link connection.
 */
package com.yy.huanju.stat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocolSerializable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PBaiNaNormalStats implements IProtocolSerializable {
    public static int URI = 520136;
    public int appId;
    public byte[] mPayLoad;
    public int mRuri;
    public int mSeqId;

    public PBaiNaNormalStats() {
    }

    public int size() {
        // The 12 bytes are the three ints mRuri, mSeqId and appId; the payload adds whatever
        // ProtoCodec needs for a byte array.
        return 12 + ProtoCodec.calcMarshallSize(this.mPayLoad);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        // Wire order is mRuri, mSeqId, payload, then appId, so a reader must follow that order
        // exactly.
        out.putInt(this.mRuri);
        out.putInt(this.mSeqId);
        ProtoCodec.marshall(out, this.mPayLoad);
        out.putInt(this.appId);
        return out;
    }

    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ruri(" + this.mRuri + ")");
        sb.append("seqId(" + this.mSeqId + ")");
        sb.append("payload size(" + (this.mPayLoad == null ? 0 : this.mPayLoad.length) + ")");
        sb.append("appId(" + this.appId + ")");
        return sb.toString();
    }

    public int uri() {
        return URI;
    }

    public int seq() {
        return this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }
}
