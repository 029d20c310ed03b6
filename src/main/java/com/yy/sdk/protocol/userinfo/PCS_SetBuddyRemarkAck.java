/*
 * Encodes and decodes the acknowledgement of a buddy-remark change: three 4-byte ints (app id,
 * sequence, result code) then an information string. IProtoHelper handles the string on both the
 * write and the read side.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SetBuddyRemarkAck implements ProtoMessage {
    public static final int URI = 0xee1d;

    public int mAppId;
    public int mSeqId;
    public int mResCode;
    public String mInformation;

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
        // 12 covers the three ints. The string's length comes from IProtoHelper.calcMarshallSize,
        // the same helper family that writes it in marshall.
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
        try {
            mAppId = in.getInt();
            mSeqId = in.getInt();
            mResCode = in.getInt();
            // The information string is read last, after the 12 fixed bytes. A buffer that ends
            // early becomes InvalidProtocolData.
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
