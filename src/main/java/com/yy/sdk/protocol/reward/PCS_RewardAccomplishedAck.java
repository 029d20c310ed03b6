/*
 * Acknowledgement of a finished reward task. In wire order it carries appId, the sequence id, uid,
 * type, result code, an information string and a count. The string sits between fixed-size ints,
 * so the trailing int can be found only after the string is fully decoded.
 */
package com.yy.sdk.protocol.reward;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RewardAccomplishedAck implements ProtoMessage {
    public static final int uri = 11397;
    public int mAppId = 0;
    public String mInformation = "";
    public int mResCode = 0;
    public long mSeqId = 0;
    public int mType = 0;
    public int mUid = 0;
    public int mVmCount = 0;

    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return 11397;
    }

    public int size() {
        // The 24 bytes cover appId, the 8-byte sequence id, uid, mType and mResCode. The final 4
        // is mVmCount, which follows the string.
        return ((IProtoHelper.calcMarshallSize(this.mInformation) + 24) + 0) + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.putInt(this.mType);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        // mVmCount is written after the variable-length string, so its offset depends on the
        // length of mInformation.
        out.putInt(this.mVmCount);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mType = in.getInt();
            this.mResCode = in.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(in);
            // If the buffer ends right after the string, this read underflows and the catch below
            // rethrows it as InvalidProtocolData.
            this.mVmCount = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mAppId:");
        sb.append(this.mAppId);
        sb.append(", ");
        sb.append("mSeqId:");
        sb.append(this.mSeqId);
        sb.append(", ");
        sb.append("mUid:");
        // Masking widens the uid without its sign so it prints as unsigned; for example, -2 prints
        // as 4294967294.
        sb.append(((long) this.mUid) & 4294967295L);
        sb.append(", ");
        sb.append("mType:");
        sb.append(this.mType);
        sb.append(", ");
        sb.append("mResCode:");
        sb.append(this.mResCode);
        sb.append(", ");
        sb.append("mInformation:");
        sb.append(this.mInformation);
        sb.append(", ");
        sb.append("mVmCount:");
        sb.append(this.mVmCount);
        return sb.toString();
    }
}
