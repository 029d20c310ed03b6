/*
 * Acknowledges a remark-state change. The app id, sequence and result code are 4-byte ints,
 * followed by an information string that IProtoHelper encodes and decodes. Every field has a
 * default, so a freshly built instance can be sized and marshalled as is.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SetUserBuddyRemarkStateAck implements ProtoMessage {
    public static final int URI = 0x4984;

    public int mAppId = 0;
    public int mSeqId = 0;
    public int mResCode = 0;
    /**
     * Starts as an empty string rather than null, so a new ack can be sized and marshalled without
     * setting it.
     */
    public String mInformation = "";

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
        // 12 counts the three ints; the string adds IProtoHelper.calcMarshallSize of its current
        // value.
        return 12 + IProtoHelper.calcMarshallSize(mInformation);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mAppId);
        out.putInt(mSeqId);
        out.putInt(mResCode);
        IProtoHelper.marshall(out, mInformation);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Fields are read in marshall's order. Running out of bytes becomes InvalidProtocolData
        // after the stack trace is printed.
        try {
            mAppId = in.getInt();
            mSeqId = in.getInt();
            mResCode = in.getInt();
            mInformation = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

}
