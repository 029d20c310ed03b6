/*
 * Carries a single int type as a 4-byte message that can be both written and read. It has no
 * sequence field, so seq always returns 0 and setSeq stores nothing.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_NewMsgNotification implements ProtoMessage {
    public static final int uri = 10116;
    public int mType = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // One int field gives 4 bytes.
        return 4;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mType);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            // With fewer than 4 bytes remaining, getInt underflows; the exception is logged and
            // rethrown as InvalidProtocolData.
            this.mType = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return uri;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return 0;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
    }
}
