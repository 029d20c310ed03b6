/*
 * Outgoing search request. marshall writes seqId, the search key string, relation, start, count
 * and a list of extra attribute names, and size adds up the same fields. Decoding throws. The
 * matching reply type in this package is PCS_SearchFollowFriendRes.
 */
package com.yy.sdk.protocol.contacts;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SearchFollowFriendReq implements ProtoMessage {
    /**
     * This lower-case constant holds the message URI that uri() returns.
     */
    public static final int uri = 784260;
    public int seqId;
    public String searchKey;
    public short relation;
    public int start;
    public int count;
    public Vector<String> otherAttr = new Vector<>();

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 14 = seqId 4 + relation 2 + start 4 + count 4, plus the encoded sizes of the key string
        // and the attribute list. Keep this in step with marshall whenever a field is added.
        return 14 + IProtoHelper.calcMarshallSize(searchKey) + IProtoHelper.calcMarshallSize(otherAttr);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.seqId);
        // The string sits between seqId and relation, so the offsets of every later field depend
        // on its encoded length.
        IProtoHelper.marshall(buffer, this.searchKey);
        buffer.putShort(this.relation);
        buffer.putInt(this.start);
        buffer.putInt(this.count);
        IProtoHelper.marshall(buffer, otherAttr, String.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public String toString() {
        return "PCS_SearchFollowFriendReq{" +
                "seqId=" + seqId +
                ", searchKey=" + searchKey +
                ", relation= " + relation +
                ", start=" + start +
                ", count=" + count +
                '}';
    }
}
