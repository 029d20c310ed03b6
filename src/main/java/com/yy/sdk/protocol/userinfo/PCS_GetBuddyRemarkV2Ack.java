/*
 * Reply to the buddy remark request, holding app id, sequence id, result code, an information
 * string and a list of BuddyRemarkInfo entries. marshall and unmarshall walk the same order: three
 * ints, then the string, then the list. size() adds 12 fixed bytes to the helper-computed sizes of
 * the string and the list. A read that runs past the end of the buffer becomes
 * InvalidProtocolData.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetBuddyRemarkV2Ack implements ProtoMessage {
    public static final int URI = 61469;
    public int mAppId;
    public String mInformation;
    public int mResCode;
    public Vector<BuddyRemarkInfo> mRemarkInfos = new Vector<>();
    public int mSeqId;

    @Override
    public int seq() {
        return this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override
    public int size() {
        // 4 + 4 + 4 covers mAppId, mSeqId and mResCode; the string and remark list sizes come from
        // IProtoHelper so they include its length prefixes.
        return (IProtoHelper.calcMarshallSize(this.mInformation) + (4 + 4) + 4) + IProtoHelper.calcMarshallSize(this.mRemarkInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putInt(this.mSeqId);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        IProtoHelper.marshall(out, this.mRemarkInfos, BuddyRemarkInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getInt();
            this.mResCode = in.getInt();
            // Decoded with the short-string reader, so the length format written by
            // IProtoHelper.marshall for mInformation must be the one this reader expects.
            this.mInformation = IProtoHelper.unMarshallShortString(in);
            IProtoHelper.unMarshall(in, this.mRemarkInfos, BuddyRemarkInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Only the number of remark entries is printed, not their contents.
        return " PCS_GetBuddyRemarkV2Ack {  mAppId = " + this.mAppId + " mSeqId = " + this.mSeqId + " mResCode = " + this.mResCode + " mInformation = " + this.mInformation + " mRemarkInfos.size() = " + this.mRemarkInfos.size() + "}";
    }

    @Override
    public int uri() {
        return URI;
    }
}
