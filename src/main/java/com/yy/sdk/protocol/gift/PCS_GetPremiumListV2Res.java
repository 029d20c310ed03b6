/*
 * Response message with four int header fields (app id, sequence id, user id, result code), a
 * message string and a list of PremiumInfoV2 entries. marshall writes them in that order and
 * unmarshall reads them back in the same order, so marshall, unmarshall and size must change
 * together. The list is cleared before decoding, so reusing one instance across replies does not
 * pile up entries.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.PremiumInfoV2;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetPremiumListV2Res implements ProtoMessage {
    public static final int URI = 740996;
    public int mAppId = 0;
    public String mInformation = "";
    public List<PremiumInfoV2> mPremiumInfoV2s = new ArrayList();
    public int mResCode = 0;
    public int mSeqId = 0;
    public int mUid = 0;

    @Override
    public int size() {
        // 16 bytes cover the four ints (4 × 4); IProtoHelper adds the encoded lengths of the
        // string and the list, so the result follows their current contents.
        return (IProtoHelper.calcMarshallSize(this.mInformation) + 16) + IProtoHelper.calcMarshallSize(this.mPremiumInfoV2s);
    }

    @Override
    public String toString() {
        return "mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mUid=" + this.mUid + ", mResCode=" + this.mResCode + ", mInformation=" + this.mInformation + ", mPremiumInfos=" + this.mPremiumInfoV2s;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putInt(this.mSeqId);
        out.putInt(this.mUid);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        IProtoHelper.marshall(out, this.mPremiumInfoV2s, PremiumInfoV2.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getInt();
            this.mUid = in.getInt();
            this.mResCode = in.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(in);
            // Clearing first makes the decoded list hold only this buffer's entries.
            this.mPremiumInfoV2s.clear();
            IProtoHelper.unMarshall(in, this.mPremiumInfoV2s, PremiumInfoV2.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }
}
