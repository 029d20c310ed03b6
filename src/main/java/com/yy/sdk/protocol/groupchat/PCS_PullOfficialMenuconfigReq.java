/*
 * Request message that carries an app id and a sequence number in a fixed 8-byte body. marshall
 * writes appId then seqId, and unmarshall reads them back in that order, while seq and setSeq use
 * the same seqId field that the body carries.
 */
package com.yy.sdk.protocol.groupchat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_PullOfficialMenuconfigReq implements ProtoMessage {
    public static final int URI = 244619;
    public int appId;
    public int seqId;

    @Override
    public int size() {
        // appId and seqId, 4 bytes each.
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Fields are read in the same order marshall writes them; with fewer than 8 bytes
        // remaining, ByteBuffer's BufferUnderflowException propagates as is.
        this.appId = in.getInt();
        this.seqId = in.getInt();
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public String toString() {
        return "PCS_PullOfficialMenuconfigReq{appId=" + this.appId + ", seqId=" + this.seqId + '}';
    }

    @Override
    public int uri() {
        return URI;
    }
}
