/*
 * Encodes a room search request as appId, seqId, the search key string, then start and count. size
 * is the key's IProtoHelper size plus 16 for the four ints. Decoding is not supported.
 */
package com.yy.sdk.protocol.search;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SearchRoomReq implements ProtoMessage {
    public static final int URI = 166025;
    public int appId;
    public int count;
    public String searchKey;
    public int seqId;
    public int start;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int _seq) {
        this.seqId = _seq;
    }

    @Override
    public int size() {
        return IProtoHelper.calcMarshallSize(this.searchKey) + 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        // The bytes come from seqId at the moment of writing, so a setSeq call made after marshall
        // does not change them.
        out.putInt(this.seqId);
        // The key sits between seqId and start, so the paging pair follows the variable-length
        // string and its offset depends on the key's length.
        IProtoHelper.marshall(out, this.searchKey);
        out.putInt(this.start);
        out.putInt(this.count);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // This message is only sent, so decoding throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "PCS_SearchRoomReq{appId=" + this.appId + ", seqId=" + this.seqId + ", searchKey=" + this.searchKey + ", start=" + this.start + ", count=" + this.count + '}';
    }
}
