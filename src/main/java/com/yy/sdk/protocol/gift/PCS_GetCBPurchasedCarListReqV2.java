/*
 * Request with a uid, an app id, a sequence id and a one-byte type, encoded in that order into a
 * fixed 13-byte body.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetCBPurchasedCarListReqV2 implements ProtoMessage {
    public static final int uri = 741769;
    public int appId;
    public int seqId;
    /**
     * Written as one raw byte after the three ints.
     */
    public byte type;
    public int uid;

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        int uid = this.uid;
        int appId = this.appId;
        int seqId = this.seqId;
        byte type = this.type;
        // uid comes first, before appId and seqId, unlike the sequence-first messages in this
        // package; the receiver must decode in this order.
        byteBuffer.putInt(uid);
        byteBuffer.putInt(appId);
        byteBuffer.putInt(seqId);
        byteBuffer.put(type);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PCS_GetCBPurchasedCarListReqV2{");
        builder.append("uid=").append(this.uid);
        builder.append(", appId=").append(this.appId);
        builder.append(", seqId=").append(this.seqId);
        builder.append(", type=").append(this.type);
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
        // 13 = three 4-byte ints plus the 1-byte type.
        return 13;
    }

    public int uri() {
        return uri;
    }
}
