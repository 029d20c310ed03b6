/*
 * Fixed 8-byte request of a sequence id followed by a platform int, read back in the same order.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRankBanner implements ProtoMessage {
    public static final int URI = 248971;
    public int platform;
    public int seqId;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer it) {
        it.putInt(this.seqId);
        it.putInt(this.platform);
        return it;
    }

    @Override
    public void unmarshall(ByteBuffer it) throws InvalidProtocolData {
        this.seqId = it.getInt();
        this.platform = it.getInt();
    }

    @Override
    public int size() {
        // Two 4-byte ints.
        return 8;
    }

    @Override
    public int uri() {
        return 248971;
    }
}
