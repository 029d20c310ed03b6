/*
 * A fixed-size request of a long sequence id, an int uid and a long roomId, encoded and decoded in
 * the same order.
 */
package com.yy.sdk.protocol.theme;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetThemeStatusReq implements ProtoMessage {
    public static final int uri = 7820;
    public long mSeqId = 0L;
    public int uid = 0;
    public long roomId = 0L;

    public int size() {
        // 20 = mSeqId (8) + uid (4) + roomId (8). This constant has to change whenever marshall()
        // writes a different set of fields.
        return (20);
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putLong(this.mSeqId);
        output.putInt(this.uid);
        output.putLong(this.roomId);
        return (output);
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        // If any of the three reads underflows, the stack trace is printed and the error becomes
        // InvalidProtocolData.
        try {
            this.mSeqId = input.getLong();
            this.uid = input.getInt();
            this.roomId = input.getLong();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw (new InvalidProtocolData(e));
        }
    }

    public int seq() {
        return ((int) this.mSeqId);
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return (7820);
    }


}
