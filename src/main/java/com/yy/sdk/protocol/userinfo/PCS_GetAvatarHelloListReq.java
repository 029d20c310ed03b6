/*
 * Encodes a fixed 20-byte request of five ints (uid, appId, seqId, type and display_type) in one
 * order shared by marshall and unmarshall. toString lists the same fields as text.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetAvatarHelloListReq implements ProtoMessage {
    public static final int URI = 774532;
    public int appId;
    public int display_type;
    public int seqId;
    public int type;
    public int uid;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // Five 4-byte ints: 5 * 4 = 20.
        return 20;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        // type and display_type follow seqId; both are plain ints with no range check here.
        out.putInt(this.type);
        out.putInt(this.display_type);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.appId = in.getInt();
            // Each getInt advances the buffer by 4, so a buffer shorter than 20 bytes underflows
            // at the first missing field.
            this.seqId = in.getInt();
            this.type = in.getInt();
            this.display_type = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetAvatarHelloListReq{uid=" + this.uid + ", appId=" + this.appId + ", seqId=" + this.seqId + ", type=" + this.type + ", display_type=" + this.display_type + '}';
    }
}
