/*
 * Decodes a room broadcast. unmarshall reads appId, a 4-byte seqId and then the message string.
 * The seqId here is an int on the wire, unlike the 8-byte sequence of the recharge messages, and
 * seq() and setSeq() use that same int field.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

//房间广播
public class PCS_RoomBroadcastNotification implements ProtoMessage {
    public static final int URI = 740484;

    public int appId;
    public int seqId;
    public String msg;

    @Override
    public int size() {
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            // The message string is the last field and takes the rest of the body.
            msg = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            // Underflow is rethrown as InvalidProtocolData without printing the stack trace.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return "PCS_RoomBroadcastNotification{" +
                "appId=" + appId +
                ", seqId=" + seqId +
                ", msg='" + msg + '\'' +
                '}';
    }
}
