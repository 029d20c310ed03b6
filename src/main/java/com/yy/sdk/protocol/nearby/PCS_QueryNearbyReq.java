/*
 * Outgoing nearby query that writes six ints: sequence id, logitude, latitude, gender,
 * distance_ctx and fetch_count. Unlike the filtered request, it has no province, city, version,
 * channel or OS fields, and it is only encoded.
 */
package com.yy.sdk.protocol.nearby;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_QueryNearbyReq implements ProtoMessage {
    public static final int URI = 529949;

    public int seqId;
    public int logitude;
    public int latitude;
    public int gender;
    public int distance_ctx;
    public int fetch_count;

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
        // Six 4-byte ints make 24 bytes, with no variable-length field.
        return 4 + 4 + 4 + 4 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(logitude);
        out.putInt(latitude);
        out.putInt(gender);
        // distance_ctx is written before fetch_count here, whereas the filtered request writes its
        // fetch count first.
        out.putInt(distance_ctx);
        out.putInt(fetch_count);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return "PCS_QueryNearbyReq{" +
            "seqId=" + seqId +
            ", logitude=" + logitude +
            ", latitude=" + latitude +
            ", gender=" + gender +
            ", distance_ctx=" + distance_ctx +
            ", fetch_count=" + fetch_count +
            '}';
    }
}
