/*
 * Fixed 8-byte request made of an app id followed by a sequence id. Both are written and read as
 * ints in that order, and a truncated buffer is reported as InvalidProtocolData.
 */
package com.yy.sdk.protocol.yuanbao;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetUserYuanBaoInfoReq implements ProtoMessage {
    public static final int URI = 778372;
    public int appId;
    public int seqId;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        // seqId is a wire field, so the value given to setSeq is the value that gets marshalled.
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override
    public int size() {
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
        try {
            this.appId = in.getInt();
            this.seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetUserYuanBaoInfoReq{appId=" + this.appId + ", seqId=" + this.seqId + '}';
    }
}
