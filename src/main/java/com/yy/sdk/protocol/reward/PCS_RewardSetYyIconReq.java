/*
 * Encodes a request carrying a uid, a YY passport and an integer type: marshall writes app id,
 * sequence id, uid, passport and type in that order, unmarshall reads them back the same way, and
 * size adds the same fields so a buffer can be allocated before marshall.
 */
package com.yy.sdk.protocol.reward;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RewardSetYyIconReq implements ProtoMessage {
    public static final int uri = 8068;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    public String mYyPassport = "";
    /**
     * Written after the passport string, so its offset depends on the passport's encoded length.
     */
    public int mType = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 16 is appId 4 + seqId 8 + uid 4 ahead of the passport; 4 is mType after it.
        return IProtoHelper.calcMarshallSize(this.mYyPassport) + 16 + 4;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        IProtoHelper.marshall(out, this.mYyPassport);
        out.putInt(this.mType);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // On underflow, fields read so far keep their new values and InvalidProtocolData is
        // thrown.
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mYyPassport = IProtoHelper.unMarshallShortString(in);
            this.mType = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // uid is masked to show as unsigned.
        return "PCS_ExchangeGiftCardReq seqId=" + this.mSeqId + ", uid=" + (this.mUid & 0xffffffffL) + ", mYyPassport = " + this.mYyPassport + ",mType = " + this.mType;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // Low 32 bits only; setSeq(-1) round-trips as -1.
        return (int) this.mSeqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        // Must match the uri constant, as it is written out separately.
        return 8068;
    }
}
