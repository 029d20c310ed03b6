/*
 * Reply carrying a ranked hello list: sequence id, result code, then a list of RankHelloListInfo
 * written and read through IProtoHelper. size() adds 8 bytes for the two ints to the list's
 * computed size, so each RankHelloListInfo must report its own size accurately for the total to
 * hold.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.module.userinfo.RankHelloListInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetHelloListRes implements ProtoMessage {
    public static final int URI = 15236;
    public int mRescode;
    public List<RankHelloListInfo> mRankHelloListInfos = new ArrayList();
    public int mSeqId;

    public int size() {
        return IProtoHelper.calcMarshallSize(this.mRankHelloListInfos) + 4 + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mSeqId);
        out.putInt(this.mRescode);
        IProtoHelper.marshall(out, this.mRankHelloListInfos, RankHelloListInfo.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.mSeqId = in.getInt();
        this.mRescode = in.getInt();
        // RankHelloListInfo.class tells the helper which element type to decode; underflow here is
        // not wrapped into InvalidProtocolData.
        IProtoHelper.unMarshall(in, this.mRankHelloListInfos, RankHelloListInfo.class);
    }

    public String toString() {
        // The list is left out of the text; only seqId and rescode are shown.
        return "PCS_GetHelloListRes : mSeqId = " + this.mSeqId + ", mRescode = " + this.mRescode;
    }

    @Override
    public int seq() {
        return this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override
    public int uri() {
        return 15236;
    }
}
