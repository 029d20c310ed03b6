/*
 * Decodes the weekly hello list reply: a sequence id, a result code, then a list of
 * RankHelloListInfo whose encoding IProtoHelper handles. marshall and unmarshall share that order,
 * and size counts 8 bytes for the two ints plus the list's own size.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.module.userinfo.RankHelloListInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/*
protocol PCS_GetWeekHelloListRes {
    uint32_t seqId;
    uint32_t respCode;
    vector<RankHelloListInfo> rank_hello_list;
}
 */
public class PCS_GetWeekHelloListRes implements ProtoMessage {
    public static final int URI = 0xBD084;
    public int mSeqId, mRescode;
    /**
     * The list is created empty so size and marshall work when no entries were added; unmarshall
     * passes this same list to IProtoHelper.
     */
    public List<RankHelloListInfo> mRankHelloListInfos = new ArrayList<>();

    @Override
    public int size() {
        // For example, a list counting 40 bytes gives a size of 8+40 = 48.
        return 4 * 2 + IProtoHelper.calcMarshallSize(mRankHelloListInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mSeqId);
        out.putInt(mRescode);
        IProtoHelper.marshall(out, mRankHelloListInfos, RankHelloListInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // There is no catch here, so a short buffer at these reads surfaces as
        // BufferUnderflowException rather than InvalidProtocolData.
        mSeqId = in.getInt();
        mRescode = in.getInt();
        IProtoHelper.unMarshall(in, mRankHelloListInfos, RankHelloListInfo.class);
    }

    @Override
    public String toString() {
        return "PCS_GetWeekHelloListRes{" +
                "mSeqId=" + mSeqId +
                ", mRescode=" + mRescode +
                ", mRankHelloListInfos=" + mRankHelloListInfos +
                '}';
    }

    @Override
    public int seq() {
        return mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        mSeqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
