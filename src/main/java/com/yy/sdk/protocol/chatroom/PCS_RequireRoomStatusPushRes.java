/*
 * A reply whose body is only the 4-byte sequence id, so marshall and unmarshall each handle a
 * single int. seq and setSeq read and write that same field.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RequireRoomStatusPushRes implements ProtoMessage {
    public static final int URI = 191881;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // Equals the single int that marshall writes. Any field added to marshall must be added
        // here too.
        return 4;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return URI;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.seqId = in.getInt();
    }

    @Override
    public String toString() {
        return "PCS_RequireRoomStatusPushRes{seqId=" + this.seqId + "}";
    }
}
