/*
 * Request carrying a uid, an app id and a sequence id as three 4-byte ints. marshall writes them
 * and unmarshall reads them in the same order, and size() reports the fixed 12 bytes.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetFacePacketListReq implements ProtoMessage {
    public static final int uri = 734089;
    public int mAppId;
    public int mSeqId;
    public int mUid;

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        int uid = this.mUid;
        int appId = this.mAppId;
        int seqId = this.mSeqId;
        // The wire order is uid, appId, seqId; toString lists the fields in a different order,
        // which does not affect the encoding.
        byteBuffer.putInt(uid);
        byteBuffer.putInt(appId);
        byteBuffer.putInt(seqId);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            // Needs 12 remaining bytes; reading stops at the first int that cannot be read.
            this.mUid = byteBuffer.getInt();
            this.mAppId = byteBuffer.getInt();
            this.mSeqId = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            // The trace is printed before the underflow becomes InvalidProtocolData.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PCS_GetFacePacketListReq{");
        builder.append("mAppId=").append(this.mAppId);
        builder.append(", mSeqId=").append(this.mSeqId);
        builder.append(", mUid=").append(this.mUid);
        builder.append('}');
        return builder.toString();
    }

    public int seq() {
        return this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int size() {
        // 4 bytes each for uid, appId and seqId.
        return 12;
    }

    public int uri() {
        return uri;
    }
}
