/*
 * Carries the banner reply: seqId, resCode, a list of BannerInfo entries and an int isClose, in
 * that order on the wire. marshall and unmarshall go through ProtoCodec, with BannerInfo.class
 * naming the element type. size is 12 for the three ints plus the list's encoded size.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.module.chatroom.BannerInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PCS_HelloGetAdBannerRes implements ProtoMessage {
    public static final int URI = 248203;
    public int seqId;
    public int resCode;
    /**
     * Non-null and initially empty. unmarshall decodes entries into this same list.
     */
    public ArrayList<BannerInfo> banners = new ArrayList<>();
    public int isClose;// 是否关闭

    @Override public int seq() {
        return seqId;
    }

    @Override public void setSeq(int seq) {
        seqId = seq;
    }

    @Override public int size() {
        // isClose comes after the list, so it can be read only once every banner is decoded.
        return 4 + 4 + ProtoCodec.calcMarshallSize(banners) + 4;
    }

    @Override public String toString() {
        return "PCS_HelloGetAdBannerRes{" +
                "seqId=" + seqId +
                ", resCode=" + resCode +
                ", banners=" + banners +
                ", isClose=" + isClose +
                '}';
    }

    @Override public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        ProtoCodec.marshall(out, banners, BannerInfo.class);
        out.putInt(isClose);
        return out;
    }

    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        seqId = in.getInt();
        resCode = in.getInt();
        ProtoCodec.unMarshall(in, banners, BannerInfo.class);
        // No try block here, so a short buffer raises BufferUnderflowException to the caller.
        isClose = in.getInt();
    }

    @Override public int uri() {
        return URI;
    }
}
