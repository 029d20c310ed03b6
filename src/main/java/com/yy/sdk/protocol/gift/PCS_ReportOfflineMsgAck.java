/*
 * Carries the reply to an offline-message report as a fixed 12-byte body, an 8-byte seqId followed
 * by a 4-byte resCode, and both marshall and unmarshall use that order.
 */
package com.yy.sdk.protocol.gift;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ReportOfflineMsgAck implements ProtoMessage {
    public static final int uri = 10628;
    public int mResCode = 0;
    public long mSeqId = 0;

    public int size() {
        return 12;
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putLong(this.mSeqId);
        output.putInt(this.mResCode);
        return output;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A body shorter than 12 bytes throws BufferUnderflowException directly, since nothing
        // here converts it to InvalidProtocolData.
        this.mSeqId = in.getLong();
        this.mResCode = in.getInt();
    }

    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int value) {
        this.mSeqId = (long) value;
    }

    public int uri() {
        return 10628;
    }
}
