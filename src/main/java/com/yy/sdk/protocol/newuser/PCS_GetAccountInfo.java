/*
 * Builds an outgoing request by writing a sequence id, then two strings, into a ByteBuffer. size()
 * must count exactly what marshall() writes, because the buffer is sized from it before marshall()
 * runs.
 */
package com.yy.sdk.protocol.newuser;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetAccountInfo implements ProtoMessage {

    public static final int URI = 0x0000098f;

    /**
     * Read and set through seq() and setSeq(), and written first on the wire.
     */
    public int seqId;

    public String deviceId;

    public String data;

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
        // 4 bytes for the int seqId plus the size IProtoHelper reports for each string; any field
        // added to marshall() must also be counted here.
        return 4 + IProtoHelper.calcMarshallSize(deviceId) + IProtoHelper.calcMarshallSize(data);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        // This write order fixes the wire layout as seqId, deviceId, then data.
        buffer.putInt(this.seqId);
        IProtoHelper.marshall(buffer, deviceId);
        IProtoHelper.marshall(buffer, data);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("PCS_GetAccountInfo");
        sb.append("{");
        sb.append("seqId=").append(this.seqId);
        sb.append("deviceId=").append(this.deviceId);
        sb.append(", data=").append(this.data);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int uri() {
        return URI;
    }
}
