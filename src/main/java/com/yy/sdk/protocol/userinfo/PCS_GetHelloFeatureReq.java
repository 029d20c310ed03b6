/*
 * Send-only request of an app id and an 8-byte sequence id, 12 bytes in total. unmarshall throws
 * UnsupportedOperationException, so this type cannot be built from received bytes.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetHelloFeatureReq implements ProtoMessage {
    public static final int URI = 16516;
    public int appId;
    public long seqId;

    @Override
    public int seq() {
        return (int) this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer it) {
        it.putInt(this.appId);
        it.putLong(this.seqId);
        return it;
    }

    @Override
    public void unmarshall(ByteBuffer it) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "PCS_GetHelloFeatureReq{appId=" + this.appId + ", seqId=" + this.seqId + '}';
    }

    @Override
    public int size() {
        return 12;
    }

    @Override
    public int uri() {
        // The literal equals URI; both have to change together.
        return 16516;
    }
}
