/*
 * Decoded reply to the filtered nearby query, holding a sequence id, result code, distance_ctx and
 * then a list of NearbyUserInfo entries. Only unmarshall fills it and marshall throws, while
 * size() still reports the length those fields would take.
 */
package com.yy.sdk.protocol.nearby;

import com.yy.sdk.module.nearby.NearbyUserInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_FilterNearbyRes implements ProtoMessage {
    public static final int URI = 592669;

    public int seqId;
    public int resCode;
    public int distance_ctx;
    public List<NearbyUserInfo> nearby_list = new ArrayList<>();

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int size() {
        // Three 4-byte ints (seqId, resCode, distance_ctx) plus the encoded size of nearby_list.
        return 4 + 4 + 4
            + IProtoHelper.calcMarshallSize(nearby_list);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        seqId = in.getInt();
        resCode = in.getInt();
        distance_ctx = in.getInt();
        // The list comes last in the buffer. Its entries are decoded as NearbyUserInfo into the
        // existing nearby_list, which a new instance starts empty.
        IProtoHelper.unMarshall(in, nearby_list, NearbyUserInfo.class);
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return "PCS_FilterNearbyRes{" +
            "seqId=" + seqId +
            ", resCode=" + resCode +
            ", distance_ctx=" + distance_ctx +
            ", nearby_list=" + nearby_list +
            '}';
    }
}
