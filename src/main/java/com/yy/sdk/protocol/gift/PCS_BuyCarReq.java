/*
 * Encodes a request with a giver uid, an app id, a sequence id and a car id as four ints, 16 bytes
 * in total. Here the sequence id is an int, so seq and setSeq need no cast. unmarshall does
 * nothing, which makes the class send-only.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BuyCarReq implements ProtoMessage {
    public static final int uri = 0xB4389;
    public int giveUid;
    public int appId;
    public int seqId;
    public int carId;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(giveUid);
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(carId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

    }

    @Override
    public String toString() {
        return "PCS_BuyCarReq{" +
                "giveUid=" + giveUid +
                ", appId=" + appId +
                ", seqId=" + seqId +
                ", carId=" + carId +
                '}';
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    /**
     * One 4-byte int for each of the four fields that marshall writes.
     */
    @Override
    public int size() {
        return 4*4;
    }
}
