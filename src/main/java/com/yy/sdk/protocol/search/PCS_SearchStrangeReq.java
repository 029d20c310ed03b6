/*
 * Encodes a search request whose criteria are a map of string keys to string values. appId, seqId,
 * startOffset and pageCount go first as ints, then the map. size is the map's IProtoHelper size
 * plus 16 for the four ints, and decoding is not supported.
 */
package com.yy.sdk.protocol.search;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SearchStrangeReq implements ProtoMessage {
    public static final int URI = 528925;
    public int appId;
    public int pageCount;
    /**
     * Entries are sent as given, and an empty map still goes out in its IProtoHelper encoding.
     */
    public Map<String, String> searchkeyMap = new HashMap();
    public int seqId;
    public int startOffset;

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
        return IProtoHelper.calcMarshallSize(this.searchkeyMap) + 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.startOffset);
        out.putInt(this.pageCount);
        // The map comes last, after the fixed ints, and is written with String as its value type.
        IProtoHelper.marshall(out, this.searchkeyMap, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // This message is only sent, so decoding throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "PCS_SearchStrangeReq{appId=" + this.appId + ", seqId=" + this.seqId + ", startOffset=" + this.startOffset + ", pageCount=" + this.pageCount + ", searchkeyMap=" + this.searchkeyMap + '}';
    }
}
