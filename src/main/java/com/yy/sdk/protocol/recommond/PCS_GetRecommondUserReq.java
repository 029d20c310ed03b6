/*
 * Request for recommended users, laid out as appId (4 bytes), sequence id (8 bytes) and uid (4
 * bytes). That is 16 bytes in all, as size() reports, and unmarshall reads the fields in the same
 * order.
 */
package com.yy.sdk.protocol.recommond;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRecommondUserReq implements ProtoMessage {
    public static final int URI = 13444;
    public int mAppid;
    public long mSeqId;
    public int mUid;

    public int size() {
        return 16;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppid);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.mAppid = in.getInt();
        this.mSeqId = in.getLong();
        this.mUid = in.getInt();
    }

    public int uri() {
        return 13444;
    }

    public String toString() {
        return "mAppid=" + this.mAppid + "  mSeqId=" + this.mSeqId + "  mUid=" + this.mUid;
    }

    /**
     * Returns only the low 32 bits of mSeqId. setSeq stores the int sign-extended.
     */
    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }
}
