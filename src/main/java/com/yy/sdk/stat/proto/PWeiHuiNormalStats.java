/*
 * Outgoing wrapper that carries a response URI, a sequence id and a marshalled statistic payload.
 * StatManager builds these and either queues them or sends them directly. marshall writes the two
 * ints and then the payload through ProtoCodec. Decoding is unsupported.
 */
package com.yy.sdk.stat.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocolSerializable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PWeiHuiNormalStats implements IProtocolSerializable{
    /**
     * Equals ProtoURIs.PCS_WeiHuiNormalStatsURI, which is 0x7DEC8.
     */
    public static int URI = 515784;

    /**
     * Set from the resUri argument of the StatManager send methods.
     */
    public int mRuri;
    public int mSeqId;
    public byte[] mPayLoad;

    @Override
    public int size() {
        // 8 covers the two ints. The payload part must count exactly what ProtoCodec.marshall writes in
        // marshall, since callers size buffers from this.
        return 8 + ProtoCodec.calcMarshallSize(mPayLoad);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(mRuri);
        bb.putInt(mSeqId);
        ProtoCodec.marshall(bb, mPayLoad);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) {
        // This message is only ever sent, so decoding is unsupported.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        String result = "";
        result += "ruri(" + mRuri + ")";
        result += "seqId(" + mSeqId + ")";
        // A null payload is shown as size 0.
        result += "payload size(" + (mPayLoad == null ? 0 : mPayLoad.length) +")";

        return result;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return mSeqId;
    }

    @Override
    public void setSeq(int seqId) {
        mSeqId = seqId;
    }
}
