/*
 * Decodes and encodes the reply to the set-icon request: app id, sequence id, uid, a result code
 * and an information string, in one order shared by marshall, unmarshall and size. seq() exposes
 * only the low 32 bits of the sequence id, which is enough to pair the reply with a request whose
 * seq was set through setSeq.
 */
package com.yy.sdk.protocol.reward;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RewardSetYyIconRes implements ProtoMessage {
    public static final int uri = 8324;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    public int mResCode = 0;
    public String mInformation = "";

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 20 covers appId 4 + seqId 8 + uid 4 + mResCode 4; the string follows all fixed fields.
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
        // A short buffer leaves earlier fields overwritten and is rethrown as InvalidProtocolData.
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
        // uid prints unsigned through the mask, e.g. -1 as 4294967295.
        return "PCS_RewardSetYyIconRes seqId=" + this.mSeqId + ", uid=" + (this.mUid & 0xffffffffL) + ", mResCode = " + this.mResCode + "mInformation =" + this.mInformation;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // Casting drops the high 32 bits of the stored long.
        return (int) this.mSeqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        // Kept equal to the uri constant by hand.
        return 8324;
    }
}
