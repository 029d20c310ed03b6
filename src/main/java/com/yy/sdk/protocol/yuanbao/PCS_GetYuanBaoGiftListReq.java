/*
 * Fixed 8-byte request for the gift list, made of an app id and then a sequence id, both ints.
 * Marshall and unmarshall use the same order, and a short buffer becomes InvalidProtocolData.
 */
package com.yy.sdk.protocol.yuanbao;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetYuanBaoGiftListReq implements ProtoMessage {
    public static final int URI = 777860;
    public int appId;
    public int seqId;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        // seqId is carried on the wire, so setSeq changes the bytes that marshall produces.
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
            // Fewer than 8 readable bytes raise an underflow, which is wrapped here as the checked
            // protocol exception.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetYuanBaoGiftListReq{appId=" + this.appId + ", seqId=" + this.seqId + '}';
    }
}
