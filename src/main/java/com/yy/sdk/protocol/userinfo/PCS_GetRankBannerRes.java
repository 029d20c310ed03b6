/*
 * Reply listing rank banners: sequence id, result code, then the RankBanner list. This type
 * encodes through ProtoCodec rather than IProtoHelper, and size() is the codec's list size plus 8
 * bytes for the two ints.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.module.chatroom.RankBanner;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PCS_GetRankBannerRes implements ProtoMessage {
    public static final int URI = 249227;
    public ArrayList<RankBanner> banners = new ArrayList<>();
    public int resCode;
    public int seqId;

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public int size() {
        return ProtoCodec.calcMarshallSize(this.banners) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer it) {
        it.putInt(this.seqId);
        it.putInt(this.resCode);
        // RankBanner.class tells the codec which element type each entry is; the same class must
        // be given to unMarshall.
        ProtoCodec.marshall(it, this.banners, RankBanner.class);
        return it;
    }

    @Override
    public void unmarshall(ByteBuffer it) throws InvalidProtocolData {
        this.seqId = it.getInt();
        this.resCode = it.getInt();
        ProtoCodec.unMarshall(it, this.banners, RankBanner.class);
    }

    @Override
    public int uri() {
        return 249227;
    }
}
