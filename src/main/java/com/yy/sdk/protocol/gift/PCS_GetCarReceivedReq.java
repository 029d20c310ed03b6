/*
 * Request carrying a uid, an app id and a sequence id, encoded as three 4-byte ints in that order
 * into a fixed 12-byte body.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetCarReceivedReq implements ProtoMessage {
    public static final int uri = 740233;
    public int appId;
    public int seqId;
    public int uid;

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        int uid = this.uid;
        int appId = this.appId;
        int seqId = this.seqId;
        // uid leads, then appId and seqId; PCS_GetCarReceivedRes decodes its first three ints in
        // this same order.
        byteBuffer.putInt(uid);
        byteBuffer.putInt(appId);
        byteBuffer.putInt(seqId);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PCS_GetCarReceivedReq{");
        builder.append("uid=").append(this.uid);
        builder.append(", appId=").append(this.appId);
        builder.append(", seqId=").append(this.seqId);
        builder.append('}');
        return builder.toString();
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        // Three 4-byte ints; update this together with marshall if a field is added.
        return 12;
    }

    public int uri() {
        return uri;
    }
}
