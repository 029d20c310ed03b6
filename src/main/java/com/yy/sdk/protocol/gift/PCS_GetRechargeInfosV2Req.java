/*
 * Request carrying an app id, a long sequence id, a user id and a one-byte os_type, encoded and
 * decoded in that order with a fixed 17-byte size.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRechargeInfosV2Req implements ProtoMessage {
    public static final byte PLATFROM_ANDROID = (byte) 1;
    public static final int uri = 8581;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    /**
     * Stays 0 unless assigned before marshall; as a byte it holds only -128..127.
     */
    public byte os_type = (byte) 0;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.put(this.os_type);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            // The trailing byte is read last, so a 16-byte buffer fails here with
            // InvalidProtocolData after the three earlier fields are already set.
            this.os_type = in.get();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return (int) this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override
    public int size() {
        // 4 (app id) + 8 (sequence id) + 4 (user id) + 1 (os_type) = 17.
        return 17;
    }
}
