/*
 * Request of an int app id, a long sequence id and an int user id. As a Marshallable it exposes
 * only encoding, decoding and its fixed size, with no sequence accessors.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PCS_GetRechargeInfosReq implements Marshallable {
    public static final int uri = 6021;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // 4 + 8 + 4 = 16 bytes, the exact amount marshall writes.
        return 16;
    }
}
