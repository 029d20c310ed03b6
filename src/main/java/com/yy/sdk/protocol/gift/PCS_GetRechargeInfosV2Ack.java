/*
 * Reply with a fixed header (app id, long sequence id, user id, result code), a message string and
 * one nested PromotionInfo. marshall and unmarshall handle the header and string directly, then
 * hand the buffer to promotionInfo for its own part, so the nested object comes last in both
 * directions. size adds the nested object's own size to the header and string.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.PromotionInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRechargeInfosV2Ack implements ProtoMessage {
    public static final int uri = 8837;
    public int mAppId = 0;
    public String mInformation = "";
    public int mResCode = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    /**
     * Created up front so unmarshall can decode into it, and marshall and size can call it without
     * a null check.
     */
    public PromotionInfo promotionInfo = new PromotionInfo();

    @Override
    public int size() {
        // 20 = 4 + 8 + 4 + 4 for the four header fields.
        return (IProtoHelper.calcMarshallSize(this.mInformation) + 20) + this.promotionInfo.size();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        this.promotionInfo.marshall(out);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mResCode = in.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(in);
            this.promotionInfo.unmarshall(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return (int) this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override
    public String toString() {
        return "PCS_GetRechargeInfosV2Ack{mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mUid=" + this.mUid + ", mResCode=" + this.mResCode + ", mInformation='" + this.mInformation + '\'' + ", promotionInfo=" + this.promotionInfo + '}';
    }
}
