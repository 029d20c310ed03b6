/*
 * Encodes a request pairing a user with a YY passport and YY uid: marshall writes app id, sequence
 * id, uid, passport string and YY uid in that order, unmarshall reads the same order back, and
 * size gives the byte total for allocating the output buffer first. Field order is shared by all
 * three methods, so a change to one needs the same change in the others.
 */
package com.yy.sdk.protocol.reward;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RewardBindYyLightReq implements ProtoMessage {
    public static final int uri = 7556;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    public String mYyPassport = "";
    public int mYyUid = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 16 is appId 4 + seqId 8 + uid 4, written before the passport; the trailing 4 is mYyUid,
        // written after it.
        return IProtoHelper.calcMarshallSize(this.mYyPassport) + 16 + 4;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        IProtoHelper.marshall(out, this.mYyPassport);
        out.putInt(this.mYyUid);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // On underflow, fields already read stay overwritten and the failure is rethrown as
        // InvalidProtocolData.
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mYyPassport = IProtoHelper.unMarshallShortString(in);
            this.mYyUid = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // uid is shown unsigned through the mask, e.g. -2 prints as 4294967294.
        return "PCS_RewardBindYyLightReq seqId=" + this.mSeqId + ", uid=" + (this.mUid & 0xffffffffL) + ", mYyPassport = " + this.mYyPassport + ", mYyUid = " + this.mYyUid;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // Truncates the long id to its low 32 bits; setSeq widens an int back with sign extension.
        return (int) this.mSeqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        // Returns the static constant, so the two cannot drift apart.
        return uri;
    }
}
