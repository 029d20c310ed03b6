/*
 * Encodes a query for one uid, made of an app id, a long sequence id and the uid, in a fixed
 * 16-byte layout. It is written and read in the same order.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BatchGetGiftsByUidReq implements ProtoMessage {
    public static final int uri = 0x184;

    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;


    @Override
    public int size() {
        // 4 * 2 is mAppId and mUid, and 8 is mSeqId, giving 16.
        return 4 * 2 + 8;
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mAppId);
        out.putLong(mSeqId);
        out.putInt(mUid);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mAppId = in.getInt();
            mSeqId = in.getLong();
            mUid = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Narrows the long mSeqId to an int, so values outside the int range lose their high bits.
     */
    @Override
    public int seq() {
        return (int) mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        mSeqId = seq;
    }
}
