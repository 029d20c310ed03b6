/*
 * Decodes a reply of uid, app id, sequence id and result code, followed by a map from integer keys
 * to ReceiveCarGiftNotification values. The four fixed-width ints are read first, then
 * IProtoHelper fills the map using the key and value classes passed to it.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetCarReceivedRes implements ProtoMessage {
    public static final int uri = 740489;
    public int appId;
    public int resCode;
    public int seqId;
    /**
     * Allocated up front so unmarshall can fill it; as a HashMap, its iteration order and its
     * toString follow hash order, not the order the entries arrived in.
     */
    public Map<Integer, ReceiveCarGiftNotification> mCarReceivedMap = new HashMap();
    public int uid;

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    public int size() {
        return 0;
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.uid = byteBuffer.getInt();
            this.appId = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.resCode = byteBuffer.getInt();
            // The key and value classes tell the helper how to decode each pair; the map is the
            // last field, and nothing is read after it.
            IProtoHelper.unMarshall(byteBuffer, this.mCarReceivedMap, Integer.class, ReceiveCarGiftNotification.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int uri() {
        return uri;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PCS_GetCarReceivedRes{");
        builder.append("uid=").append(this.uid);
        builder.append(", appId=").append(this.appId);
        builder.append(", seqId=").append(this.seqId);
        builder.append(", resCode=").append(this.resCode);
        builder.append(", mCarReceivedMap=").append(this.mCarReceivedMap);
        builder.append('}');
        return builder.toString();
    }
}
