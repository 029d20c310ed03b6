/*
 * Sends or parses a single remark-state value. The app id and sequence are 4-byte ints, followed
 * by mMark as a 2-byte short, in the same order in both directions.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SetUserBuddyRemarkState implements ProtoMessage {
    public static final int URI = 0x4884;

    public int mAppId = 0;
    public int mSeqId = 0;
    /**
     * mMark is a short, so it contributes 2 bytes. Changing its type would change size() and both
     * codec methods.
     */
    public short mMark = 0;

    @Override
    public int seq() {
        return mSeqId;
    }

    @Override
    public void setSeq(int ui) {
        mSeqId = ui;
    }

    @Override
    public int size() {
        // 10 = mAppId (4) + mSeqId (4) + mMark (2).
        return 10;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mAppId);
        out.putInt(mSeqId);
        out.putShort(mMark);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

        try {
            mAppId = in.getInt();
            mSeqId = in.getInt();
            mMark = in.getShort();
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
    public String toString() {
        return "PCS_SetUserBuddyRemarkState{ appId = " + mAppId + " seqId = " + mSeqId + " mark = " + mMark + "}";
    }
}
