/*
 * Decodes an inbound reply made of four consecutive 4-byte ints: uid, appId, seqId and a result
 * code. Only unmarshall and the accessors do real work here. seq() returns the decoded seqId, and
 * setSeq overwrites it.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SuspendCarRes implements ProtoMessage {
    public static final int uri = 741513;
    public int appId;
    public int resCode;
    public int seqId;
    public int uid;

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Fields are read in the sender's order. A buffer with fewer than 16 remaining bytes
        // raises BufferUnderflowException, which is printed and rethrown as InvalidProtocolData.
        // Any fields assigned before the failure keep their new values.
        try {
            this.uid = byteBuffer.getInt();
            this.appId = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.resCode = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "PCS_SuspendCarRes{uid=" + this.uid + ", appId=" + this.appId + ", seqId=" + this.seqId + ", resCode=" + this.resCode + '}';
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        return 0;
    }

    public int uri() {
        return 741513;
    }
}
