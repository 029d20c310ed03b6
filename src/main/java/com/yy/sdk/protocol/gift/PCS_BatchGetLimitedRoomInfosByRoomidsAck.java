/*
 * Decodes a reply that maps room ids to LimitedRoomInfo entries, preceded by an app id, a sequence
 * id, a uid, a result code and a message string. It is receive-only: size returns 0 and marshall
 * returns null.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BatchGetLimitedRoomInfosByRoomidsAck implements ProtoMessage {

    public static final int URI = 0xbce84;
    public int appId;
    public long seqId;
    public int uid;
    public int resCode;
    public String information;
    public Map<Long, LimitedRoomInfo> limitedRoomInfoMap = new HashMap<Long, LimitedRoomInfo>();

    @Override
    public int size() {
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return (int)seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Field order is int, long, int, int, short string and then the map; any underflow becomes
        // InvalidProtocolData.
        try {
            appId = in.getInt();
            seqId = in.getLong();
            uid = in.getInt();
            resCode = in.getInt();
            information = IProtoHelper.unMarshallShortString(in);
            // The key and value classes tell the helper to read Long keys and LimitedRoomInfo
            // values; LimitedRoomInfo.unmarshall defines the layout of each value.
            IProtoHelper.unMarshall(in, limitedRoomInfoMap, Long.class, LimitedRoomInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_BatchGetLimitedRoomInfosByRoomidsAck{" +
                "appId=" + appId +
                ", seqId=" + seqId +
                ", uid=" + uid +
                ", resCode=" + resCode +
                ", information='" + information + '\'' +
                ", limitedRoomInfoMap=" + limitedRoomInfoMap +
                '}';
    }
}
