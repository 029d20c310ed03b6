/*
 * Decodes a reply of four 4-byte ints, read as uid, app id, sequence id and result code.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetCarReceivedAckRes implements ProtoMessage {
    public static final int uri = 741001;
    public int appId;
    public int resCode;
    public int seqId;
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
            // The order must stay uid, appId, seqId, resCode to match the sender, and 16 bytes
            // must remain.
            this.uid = byteBuffer.getInt();
            this.appId = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.resCode = byteBuffer.getInt();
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
        builder.append("PCS_GetCarReceivedAckRes{");
        builder.append("uid=").append(this.uid);
        builder.append(", appId=").append(this.appId);
        builder.append(", seqId=").append(this.seqId);
        builder.append(", resCode=").append(this.resCode);
        builder.append('}');
        return builder.toString();
    }
}
