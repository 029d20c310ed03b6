/*
 * Reply message that holds a seqId, a result code and a map from each domain to an IntegerList of
 * addresses. marshall and unmarshall share one field order, and seq and setSeq expose seqId for
 * pairing the reply with its request.
 */
package com.yy.sdk.http.stat;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * PGetHostReq 的回复：resCode（200 为成功）与 域名 -> IP 列表。
 * 布局：seqId、resCode、hosts。
 */
public class PGetHostRsp implements ProtoMessage {
    /**
     * Derived from the request's URI, so the two numbers stay in step if the request's number
     * changes.
     */
    public static final int URI = PGetHostReq.URI + 256;

    public int seqId;
    public int resCode;
    public Map<String, IntegerList> hosts = new HashMap<>();

    @Override
    public int size() {
        // Two 4-byte ints give 8 bytes, plus the encoded size of the hosts map.
        return 8 + ProtoCodec.calcMarshallSize(hosts);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        ProtoCodec.marshall(out, hosts, IntegerList.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Underflow on the fixed header becomes InvalidProtocolData; the map is decoded only after
        // it, with String keys and IntegerList values.
        try {
            seqId = in.getInt();
            resCode = in.getInt();
        } catch (java.nio.BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
        ProtoCodec.unMarshall(in, hosts, String.class, IntegerList.class);
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return "PGetHostRsp{seqId=" + seqId + ", resCode=" + resCode + ", hosts=" + hosts + '}';
    }
}
