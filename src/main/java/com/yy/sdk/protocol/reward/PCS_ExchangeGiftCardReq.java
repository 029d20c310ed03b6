/*
 * Request to redeem a gift card code. It sends appId, uid and the sequence id as ints, then the
 * code string through IProtoHelper. unmarshall reads the fields in the same order, and on
 * underflow it prints the stack trace and throws InvalidProtocolData.
 */
package com.yy.sdk.protocol.reward;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ExchangeGiftCardReq implements ProtoMessage {
    public static final int uri = 12421;
    public int mAppId = 0;
    public String mCode = "";
    public int mSeqId = 0;
    public int mUid = 0;

    public int seq() {
        return this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return 12421;
    }

    public int size() {
        // 12 bytes for the three ints, plus the encoded length of the code.
        return IProtoHelper.calcMarshallSize(this.mCode) + 12;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putInt(this.mUid);
        out.putInt(this.mSeqId);
        IProtoHelper.marshall(out, this.mCode);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mUid = in.getInt();
            this.mSeqId = in.getInt();
            // The code is read last, after the three ints, mirroring marshall.
            this.mCode = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // The uid is widened to a long and masked to 32 bits so that it prints as unsigned: an
        // mUid of -1 shows as 4294967295.
        return ("PCS_ExchangeGiftCardReq seqId=" + this.mSeqId) + ", uid=" + (((long) this.mUid) & 4294967295L) + ", mCode = " + this.mCode;
    }
}
