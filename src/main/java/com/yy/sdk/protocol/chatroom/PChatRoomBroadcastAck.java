/*
 * A fixed-size message that carries a sequence id, a room id and a second URI value, marshalled
 * and unmarshalled in that order. Its unmarshall turns a too-short buffer into the declared
 * InvalidProtocolData, so the runtime exception does not escape.
 */
package com.yy.sdk.protocol.chatroom;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PChatRoomBroadcastAck implements ProtoMessage {
    public static final int URI = 9865;
    public int originUri;
    public long roomId;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The 16 bytes are 4 for seqId, 8 for roomId and 4 for originUri.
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

    @Override
    public String toString() {
        return "PChatRoomBroadcastAck{seqId=" + this.seqId + ", roomId=" + this.roomId + ", originUri=" + this.originUri + "}";
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        out.putInt(this.originUri);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // getInt and getLong throw BufferUnderflowException when fewer than 4 or 8 bytes remain.
        // Wrapping it means callers only see InvalidProtocolData. Fields read before the failure
        // keep their new values, so a half-decoded instance is possible.
        try {
            this.seqId = in.getInt();
            this.roomId = in.getLong();
            this.originUri = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
