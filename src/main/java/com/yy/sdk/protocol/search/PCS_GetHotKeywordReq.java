/*
 * Builds the outbound request for the hot keyword list as two ints, appId then seqId, which is the
 * 8 bytes size returns.
 */
package com.yy.sdk.protocol.search;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetHotKeywordReq implements ProtoMessage {
    public static final int URI = 165257;
    public int appId;
    public int seqId;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int _seq) {
        this.seqId = _seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        // seqId is written from the field, so setSeq must run before marshall for a new sequence
        // number to go out.
        out.putInt(this.seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // This message is only sent, so decoding throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "PCS_GetHotKeywordReq{appId=" + this.appId + ", seqId=" + this.seqId + '}';
    }
}
