/*
 * Decoded reply carrying province data: sequence id, result code, version, then a list of
 * ProvinceInfo, each holding its own list of CityInfo. Only decoding is supported, so size and
 * marshall throw.
 */
package com.yy.sdk.protocol.nearby;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ProvinceDataRes implements ProtoMessage {
    public static final int URI = 592157;

    public int seqId;
    public int resCode;
    public int version;
    public List<ProvinceInfo> provinces = new ArrayList<>();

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
        version = in.getInt();
        // Each ProvinceInfo reads its name, code, city list and extras in turn, so this one call
        // decodes the whole province-and-city tree.
        IProtoHelper.unMarshall(in, provinces, ProvinceInfo.class);
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        // Shows only the province count, not the nested data.
        return "PCS_ProvinceDataRes{" +
            "seqId=" + seqId +
            ", resCode=" + resCode +
            ", provinces size =" + provinces.size() +
            '}';
    }
}
