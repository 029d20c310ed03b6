/*
 * Decodes a level-data reply that holds seqId, resCode, a map from uid to UserLevelInfo and a map
 * from uid to a byte, read in that order.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BatchGetUserLevelInfoRes implements ProtoMessage {
    public static final int URI = 131467;
    public HashMap<Integer, UserLevelInfo> map_uid2levelInfo = new HashMap();
    public HashMap<Integer, Byte> map_uid2OpenLv = new HashMap();
    public int resCode;
    public int seqId;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // No catch surrounds these reads, so a short buffer raises BufferUnderflowException to the
        // caller instead of InvalidProtocolData.
        this.seqId = in.getInt();
        this.resCode = in.getInt();
        // The key and value classes tell IProtoHelper how to decode each entry, and both maps are
        // filled in place.
        IProtoHelper.unMarshall(in, this.map_uid2levelInfo, Integer.class, UserLevelInfo.class);
        IProtoHelper.unMarshall(in, this.map_uid2OpenLv, Integer.class, Byte.class);
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public String toString() {
        return "PCS_BatchGetUserLevelInfoRes{seqId=" + this.seqId + ", resCode=" + this.resCode + ", map_uid2levelInfo=" + this.map_uid2levelInfo + ", map_uid2OpenLv=" + this.map_uid2OpenLv + '}';
    }
}
