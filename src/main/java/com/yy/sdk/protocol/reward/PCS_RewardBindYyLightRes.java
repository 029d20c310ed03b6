/*
 * Decodes and encodes the reply to the YY bind request: app id, sequence id, uid, a result code
 * and an information string, in that fixed order for marshall, unmarshall and size alike. The
 * sequence id can be matched against the request's through seq(), which exposes only its low 32
 * bits.
 */
package com.yy.sdk.protocol.reward;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RewardBindYyLightRes implements ProtoMessage {
    public static final int uri = 7812;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    public int mResCode = 0;
    public String mInformation = "";

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 20 is appId 4 + seqId 8 + uid 4 + mResCode 4; the information string comes last, after
        // all fixed fields.
        return IProtoHelper.calcMarshallSize(this.mInformation) + 20;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Any underflow leaves earlier fields updated and is wrapped in InvalidProtocolData after
        // printing the stack trace.
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mResCode = in.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // Prints uid as unsigned via the mask; a stored -1 appears as 4294967295.
        return "PCS_RewardBindYyLightRes seqId=" + this.mSeqId + ", uid=" + (this.mUid & 0xffffffffL) + ", mResCode = " + this.mResCode + "mInformation =" + this.mInformation;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // setSeq(-1) stores -1L, and this cast returns -1 again.
        return (int) this.mSeqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        // Must equal the uri constant, since the two are written separately.
        return 7812;
    }
}
