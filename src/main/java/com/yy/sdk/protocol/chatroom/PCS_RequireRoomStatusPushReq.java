/*
 * A request with a fixed 16-byte body that holds a sequence id, a room id and a type code.
 * marshall writes these fields in the same order that unmarshall reads them, so an instance can
 * round-trip through a ByteBuffer. seq and setSeq read and write the same seqId field that goes on
 * the wire.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RequireRoomStatusPushReq implements ProtoMessage {
    public static final int GET_ROOM_STATUS_TYPE = 1;
    public static final int URI = 191625;
    public long roomId;
    public int seqId;
    public int type;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The 16 bytes are a 4-byte seqId, an 8-byte roomId and a 4-byte type. Change this value
        // if marshall gains or loses a field.
        return 16;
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
        out.putLong(this.roomId);
        out.putInt(this.type);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.seqId = in.getInt();
        this.roomId = in.getLong();
        this.type = in.getInt();
    }

    @Override
    public String toString() {
        return "PCS_RequireRoomStatusPushReq{seqId=" + this.seqId + ", roomId=" + this.roomId + ", type=" + this.type + "}";
    }
}
