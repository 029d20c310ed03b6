/*
 * Request message carrying three ints: app id, sequence id and user id. marshall writes them and
 * unmarshall reads them back in that same order. seq and setSeq read and write mSeqId.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetPremiumListV2Req implements ProtoMessage {
    public static final int URI = 740740;
    public int mAppId;
    public int mSeqId;
    public int mUid;

    @Override
    public String toString() {
        return "mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mUid=" + this.mUid;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putInt(this.mSeqId);
        out.putInt(this.mUid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A buffer with fewer than 12 bytes left makes getInt throw BufferUnderflowException,
        // which is printed and rethrown as InvalidProtocolData; fields read before the failure
        // keep their new values.
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getInt();
            this.mUid = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override
    public int size() {
        // Three 4-byte ints: 4 + 4 + 4 = 12, exactly what marshall writes.
        return 12;
    }
}
