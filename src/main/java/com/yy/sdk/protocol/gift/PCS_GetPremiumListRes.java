/*
 * Encodes and decodes a response of appId, seqId, uid, result code, an information string and a
 * list of PremiumInfo entries. The four ints are written and read as appId, seqId, uid, resCode,
 * unlike the uid-first order of some sibling responses, so the field order here belongs to this
 * message alone. size adds 16 bytes for the ints to the IProtoHelper sizes of the string and the
 * list, and it has to change whenever marshall does.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.PremiumInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetPremiumListRes implements ProtoMessage {
    public static final int URI = 740228;
    public int mAppId = 0;
    /**
     * Starts as an empty string, so size and marshall have a non-null value to work with before
     * any decode.
     */
    public String mInformation = "";
    public List<PremiumInfo> mPremiumInfos = new ArrayList();
    public int mResCode = 0;
    public int mSeqId = 0;
    public int mUid = 0;

    public int size() {
        return (IProtoHelper.calcMarshallSize(this.mInformation) + 16) + IProtoHelper.calcMarshallSize(this.mPremiumInfos);
    }

    public String toString() {
        return "mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mUid=" + this.mUid + ", mResCode=" + this.mResCode + ", mInformation=" + this.mInformation + ", mPremiumInfos=" + this.mPremiumInfos;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putInt(this.mSeqId);
        out.putInt(this.mUid);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        IProtoHelper.marshall(out, this.mPremiumInfos, PremiumInfo.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getInt();
            this.mUid = in.getInt();
            this.mResCode = in.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(in);
            // Emptied first so that a second decode of the same object holds only this buffer's
            // entries.
            this.mPremiumInfos.clear();
            IProtoHelper.unMarshall(in, this.mPremiumInfos, PremiumInfo.class);
        } catch (BufferUnderflowException e) {
            // Any underflow is rethrown as InvalidProtocolData, and ints read before it keep their
            // new values.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        return this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return URI;
    }
}
