/*
 * Encodes a request that sets a user's home page: three ints (appId, seqId, uid), then the
 * homePage string via IProtoHelper.marshall. It only sends, because unmarshall throws.
 */
package com.yy.sdk.protocol.expand;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SetHomePageInfoReq implements ProtoMessage {
    public static final int URI = 769668;
    public int appId;
    public String homePage;
    public int seqId;
    public int uid;

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return URI;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(this.appId);
        buf.putInt(this.seqId);
        buf.putInt(this.uid);
        // The string goes last, after the fixed 12-byte head, so its variable length shifts no
        // other field.
        IProtoHelper.marshall(buf, this.homePage);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public int size() {
        // 12 covers the three ints; the string's share comes from calcMarshallSize, which must
        // match what marshall writes for it.
        return IProtoHelper.calcMarshallSize(this.homePage) + 12;
    }

    public String toString() {
        return "PCS_SetHomePageInfoReq{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", homePage='" + this.homePage + '\'' + '}';
    }
}
