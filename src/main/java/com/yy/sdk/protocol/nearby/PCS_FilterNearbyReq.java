/*
 * Outgoing filtered nearby query that packs location, gender, province and city codes, fetch
 * count, distance_ctx, a version code, a channel string and an OS type into one buffer. Only
 * encoding is supported. size() must agree with what marshall writes so that callers sizing a
 * buffer from it have enough room.
 */
package com.yy.sdk.protocol.nearby;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_FilterNearbyReq implements ProtoMessage {
    public static final int URI = 592413;

    public int seqId;
    public int logitude;
    public int latitude;
    public int gender;
    public int provinceCode;
    public int cityCode;
    public int fetchCount;
    public int distance_ctx;
    public int helloVersionCode;
    public String channel = "";
    public short os_type;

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
        // 36 is the nine ints from seqId to helloVersionCode at 4 bytes each, and 2 is the short
        // os_type. The channel's encoded size is added on top, for example 36 + 2 + the channel's
        // size.
        return IProtoHelper.calcMarshallSize(channel) + 36 + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(logitude);
        out.putInt(latitude);
        out.putInt(gender);
        out.putInt(provinceCode);
        out.putInt(cityCode);
        out.putInt(fetchCount);
        out.putInt(distance_ctx);
        out.putInt(helloVersionCode);
        // channel sits between the fixed ints and the trailing short, so its encoded length shifts
        // where os_type lands in the buffer.
        IProtoHelper.marshall(out, channel);
        out.putShort(os_type);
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
        return "PCS_FilterNearbyReq{" +
            "seqId=" + seqId +
            ", logitude=" + logitude +
            ", latitude=" + latitude +
            ", gender=" + gender +
            ", provinceCode=" + provinceCode +
            ", cityCode=" + cityCode +
            ", fetchCount=" + fetchCount +
            ", distance_ctx=" + distance_ctx +
            ", helloVersionCode=" + helloVersionCode +
            ", channel=" + channel +
            ", os_type=" + os_type +
            '}';
    }
}
