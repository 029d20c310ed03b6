/*
 * Decodes a reply of app id, sequence id, result code, a short string and a map from integer keys
 * to GarageCarInfoV2 values, read in that order. Unlike the received-car replies in this package,
 * no uid leads the body, so the first int is the app id.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetCarResV2 implements ProtoMessage {
    public static final int uri = 743049;
    public int appId;
    public String information;
    /**
     * A HashMap filled by unmarshall; entries are looked up by integer key, and iteration order is
     * unspecified.
     */
    public Map<Integer, GarageCarInfoV2> mCarInfos = new HashMap();
    public int resCode;
    public int seqId;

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
            // Three fixed ints (12 bytes) come before the variable-length string and map.
            this.appId = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.resCode = byteBuffer.getInt();
            this.information = IProtoHelper.unMarshallShortString(byteBuffer);
            // The map must be decoded after the string, because its bytes start where the string
            // ends.
            IProtoHelper.unMarshall(byteBuffer, this.mCarInfos, Integer.class, GarageCarInfoV2.class);
        } catch (BufferUnderflowException e) {
            // The trace is printed, then the underflow is rethrown as the interface's checked
            // InvalidProtocolData.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int uri() {
        return uri;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PCS_GetCarResV2{");
        builder.append("appId=").append(this.appId);
        builder.append(", seqId=").append(this.seqId);
        builder.append(", resCode=").append(this.resCode);
        builder.append(", information='").append(this.information).append('\'');
        builder.append(", mCarInfos=").append(this.mCarInfos);
        builder.append('}');
        return builder.toString();
    }
}
