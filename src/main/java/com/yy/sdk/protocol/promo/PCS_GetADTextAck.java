/*
 * Reply carrying text promotion entries, laid out as mSeqId, mResCode, then the
 * TextPromotionExtraInfo list through IProtoHelper. size is 8 bytes for the two ints plus the
 * helper-computed size of the list. seq and setSeq map to mSeqId, and toString reports both ints
 * and the list length.
 */
package com.yy.sdk.protocol.promo;

import com.yy.sdk.module.promo.TextPromotionExtraInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetADTextAck implements ProtoMessage {
    public static final int uri = 13188;
    public List<TextPromotionExtraInfo> mPromotionExtraInfos = new ArrayList<>();
    /**
     * Defaults to 200 until unmarshall overwrites it with the received code.
     */
    public int mResCode = 200;
    public int mSeqId = 0;

    @Override
    public int size() {
        return 8 + IProtoHelper.calcMarshallSize(this.mPromotionExtraInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mSeqId);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mPromotionExtraInfos, TextPromotionExtraInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.mSeqId = in.getInt();
        this.mResCode = in.getInt();
        IProtoHelper.unMarshall(in, this.mPromotionExtraInfos, TextPromotionExtraInfo.class);
    }

    @Override
    public String toString() {
        return "mSeqId :" + this.mSeqId + "; mResCode :" + this.mResCode + "; data size :" + this.mPromotionExtraInfos.size() + super.toString();
    }

    @Override
    public int uri() {
        // Returns the same value as the uri constant, so the two must be kept equal if either
        // changes.
        return 13188;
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
