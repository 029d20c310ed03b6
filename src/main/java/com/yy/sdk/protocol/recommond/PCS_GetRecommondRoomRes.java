/*
 * Response that carries a list of recommended rooms. It holds a uid, a sequence id and a one-byte
 * result code, followed by the list, which IProtoHelper encodes with RecommondRoomInfo as the
 * element class. marshall, unmarshall and size() share this layout, so a new field must be added
 * to all three.
 */
package com.yy.sdk.protocol.recommond;

import com.yy.sdk.module.recommond.RecommondRoomInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRecommondRoomRes implements ProtoMessage {
    public static final int uri = 6537;
    public List<RecommondRoomInfo> mRecommondRoomInfos = new ArrayList();
    public int mUid = 0;
    public int mSeqId = 0;
    public byte mRes = (byte) 0;

    public int seq() {
        return this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return 6537;
    }

    public int size() {
        // The 9 fixed bytes are two ints plus the result byte, and IProtoHelper adds the encoded
        // size of the list.
        return IProtoHelper.calcMarshallSize(this.mRecommondRoomInfos) + 9;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mUid);
        out.putInt(this.mSeqId);
        out.put(this.mRes);
        IProtoHelper.marshall(out, this.mRecommondRoomInfos, RecommondRoomInfo.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.mUid = in.getInt();
        this.mSeqId = in.getInt();
        this.mRes = in.get();
        // The list is read last, matching the order in marshall. The list field is passed in
        // rather than assigned, so its initial ArrayList is the object handed to the decoder.
        IProtoHelper.unMarshall(in, this.mRecommondRoomInfos, RecommondRoomInfo.class);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mUid:");
        sb.append(this.mUid);
        sb.append(";mSeqId :");
        sb.append(this.mSeqId);
        sb.append("; mRes :");
        sb.append(this.mRes);
        sb.append("; data size :");
        // Only the length of the list is logged, not its entries. super.toString() appends
        // Object's class name and hash.
        sb.append(this.mRecommondRoomInfos.size()).append(super.toString());
        return sb.toString();
    }
}
