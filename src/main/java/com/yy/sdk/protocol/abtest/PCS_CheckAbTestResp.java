/*
 * Holds the reply to PCS_CheckAbTestReq: seqId, a result code, and a map from A/B test module id
 * to an on/off value. marshall and unmarshall both use the order seqId, resCode, map. size counts
 * 8 bytes for the two ints plus the map's encoded size from the helper.
 */
package com.yy.sdk.protocol.abtest;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_CheckAbTestResp implements ProtoMessage {

    public static final int URI = 911;
    public int seqId;
    public int resCode;
    /**
     * Created empty and non-null. unmarshall adds the decoded entries to this instance, reading
     * both keys and values as Integer.
     */
    public Map<Integer, Integer> abTestMap = new HashMap<>();  // <ABTest类型，是否开启> eg.开启房间列表推荐 -> <1,1>

    @Override public int seq() {
        return seqId;
    }

    @Override public void setSeq(int seq) {
        seqId = seq;
    }

    @Override public int size() {
        int size = 4 + 4;
        size += IProtoHelper.calcMarshallSize(abTestMap);
        return size;
    }

    @Override public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        IProtoHelper.marshall(out, abTestMap, Integer.class);
        return out;
    }

    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            // An underflow at any step becomes InvalidProtocolData. Fields read before the failure
            // keep their new values.
            IProtoHelper.unMarshall(in, abTestMap, Integer.class, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override public String toString() {
        return "PCS_CheckAbTestResp{" +
                "seqId=" + seqId +
                ", resCode=" + resCode +
                ", abTestMap=" + abTestMap +
                '}';
    }

    @Override
    public int uri() {
        return URI;
    }
}
