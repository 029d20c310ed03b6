/*
 * Wraps a BuddyRemarkInfo behind an app id and a sequence number. The body is two 4-byte ints
 * followed by whatever BuddyRemarkInfo's own marshall writes. unmarshall reads the two ints and
 * then hands the rest of the buffer to BuddyRemarkInfo.unmarshall.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SetBuddyRemark implements ProtoMessage {
    public static final int URI = 60701;

    public int mAppId;
    public int mSeqId;
    public BuddyRemarkInfo mBuddyRemarkInfo;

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
        // With no info attached, only the 8 header bytes are counted.
        return 8 + (mBuddyRemarkInfo != null ? mBuddyRemarkInfo.size() : 0);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mAppId);
        out.putInt(mSeqId);
        // A null mBuddyRemarkInfo is replaced by a new default instance, which stays assigned to
        // this message after marshall returns.
        if (mBuddyRemarkInfo == null) mBuddyRemarkInfo = new BuddyRemarkInfo();
        return mBuddyRemarkInfo.marshall(out);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mAppId = in.getInt();
            mSeqId = in.getInt();
            // An existing mBuddyRemarkInfo is reused and filled in place rather than replaced.
            if (mBuddyRemarkInfo == null) mBuddyRemarkInfo = new BuddyRemarkInfo();
            mBuddyRemarkInfo.unmarshall(in);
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
        return "PCS_SetBuddyRemark{ mAppId = " + mAppId + " mSeqId = " + mSeqId + " mBuddyRemarkInfo = " +
                (mBuddyRemarkInfo != null ? mBuddyRemarkInfo.toString() : "null")+ "}";
    }
}
