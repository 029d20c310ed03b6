/*
 * Requests ad banners by sending seqId, helloVersionCode, the channel string and a one-byte
 * os_type in that order, and unmarshall reads them back in the same order. This type uses
 * ProtoCodec rather than IProtoHelper for the string, and size uses ProtoCodec.calcMarshallSize as
 * well.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PCS_HelloGetAdBannerReq implements ProtoMessage {
    public static final int URI = 247947;

    public int seqId;
    public int helloVersionCode;
    public String channel; //渠道
    /**
     * Sent as 2 unless the caller changes it. unmarshall overwrites it with the received byte.
     */
    public byte os_type = 2;

    @Override public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override public int seq() {
        return seqId;
    }

    @Override
    public int size() {
        // 8 for the two ints and 1 for os_type, plus the encoded channel.
        return 8 + 1 + ProtoCodec.calcMarshallSize(channel);
    }

    @Override public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(helloVersionCode);
        ProtoCodec.marshall(out, channel);
        // os_type follows the variable-length channel, so a reader can reach it only after
        // decoding channel.
        out.put(os_type);
        return out;
    }

    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        seqId = in.getInt();
        helloVersionCode = in.getInt();
        channel = ProtoCodec.readString(in);
        os_type = in.get();
    }

    @Override public int uri() {
        return URI;
    }

    @Override public String toString() {
        return "PCS_HelloGetAdBannerReq{" +
                "seqId=" + seqId +
                ", helloVersionCode=" + helloVersionCode +
                ", channel='" + channel + '\'' +
                ", os_type=" + os_type +
                '}';
    }


}
