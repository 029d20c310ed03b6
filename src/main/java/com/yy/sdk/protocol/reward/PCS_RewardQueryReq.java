/*
 * Builds the request for a reward query: app id, sequence id, uid, an OS type byte and a version
 * string, written by marshall and read by unmarshall in that exact order, with size summing the
 * same fields. The fixed part is 17 bytes, and the version string is the only variable-length
 * field.
 */
package com.yy.sdk.protocol.reward;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RewardQueryReq implements ProtoMessage {
    public static final int uri = 13956;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    /**
     * Defaults to 1 and is sent as one byte.
     */
    public byte osType = 1;
    public String version = "";

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 17 is appId 4 + seqId 8 + uid 4 + osType 1; version adds whatever IProtoHelper reports
        // for it.
        return IProtoHelper.calcMarshallSize(this.version) + 17;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.put(this.osType);
        IProtoHelper.marshall(out, this.version);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Underflow leaves already-read fields changed and becomes InvalidProtocolData.
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.osType = in.get();
            this.version = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // Truncates to the low 32 bits; setSeq sign-extends on the way in.
        return (int) this.mSeqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public String toString() {
        // uid is printed as a signed int here, so values above 2147483647 show as negative
        // numbers.
        return "PCS_RewardQueryReq{mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mUid=" + this.mUid + ", osType=" + ((int) this.osType) + ", version='" + this.version + "'}";
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        // Same value as the uri constant; both must change together.
        return 13956;
    }
}
