/*
 * Request for a diamond reward tied to an inviter. It is encoded as appId (4 bytes), sequence id
 * (8 bytes), uid (4 bytes) and mInvitorHelloId (8 bytes).
 */
package com.yy.sdk.protocol.reward;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetDiamondWithInvitorReq implements ProtoMessage {
    public static final int uri = 13957;
    public int mAppId = 0;
    public long mInvitorHelloId = 0;
    public long mSeqId = 0;
    public int mUid = 0;

    public int uri() {
        return 13957;
    }

    public int size() {
        // 24 = 4 + 8 + 4 + 8, the four fields that marshall writes.
        return 24;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        // The ints and longs alternate, and unmarshall reads them in the same order, so any
        // reordering must be mirrored there.
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.putLong(this.mInvitorHelloId);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.mAppId = in.getInt();
        this.mSeqId = in.getLong();
        this.mUid = in.getInt();
        this.mInvitorHelloId = in.getLong();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_GetDiamondWithInvitorReq ");
        sb.append(" mAppId=").append(this.mAppId);
        sb.append("  mSeqId=").append(this.mSeqId);
        sb.append(" mUid=").append(this.mUid);
        sb.append(" mInvitorId=").append(this.mInvitorHelloId);
        return sb.toString();
    }

    public int seq() {
        // Truncates mSeqId to its low 32 bits, and setSeq sign-extends on the way back.
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }
}
