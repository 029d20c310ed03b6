/*
 * Decoded reply to the nearby query, with the same layout as the filtered reply: sequence id,
 * result code, distance_ctx, then a NearbyUserInfo list. It can only be decoded, so size and
 * marshall throw.
 */
package com.yy.sdk.protocol.nearby;

import com.yy.sdk.module.nearby.NearbyUserInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_QueryNearbyRes implements ProtoMessage {
    public static final int URI = 530205;

    public int seqId;
    public int resCode;
    /**
     * Read from the reply as the third int. The query request has a field with the same name.
     */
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
        throw new UnsupportedOperationException();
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
        // The list follows the three fixed ints, so all 12 bytes must be consumed first for it to
        // start at the right offset.
        IProtoHelper.unMarshall(in, nearby_list, NearbyUserInfo.class);
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return "PCS_QueryNearbyRes{" +
            "seqId=" + seqId +
            ", resCode=" + resCode +
            ", distance_ctx=" + distance_ctx +
            ", nearby_list=" + nearby_list +
            '}';
    }
}
