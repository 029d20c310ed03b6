/*
 * Request message holding an app id, a sequence id, a short mark and a list of user ids, written
 * to and read from a ByteBuffer in one fixed field order. size() reports how many bytes marshall()
 * will write, so a caller can size the buffer before encoding. unmarshall() reads the same order
 * back and turns a too-short buffer into InvalidProtocolData.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetBuddyRemarkV2 implements ProtoMessage {
    public static final int URI = 61213;
    public int mAppId;
    public short mMark;
    public int mSeqId;
    public Vector<Integer> mUids = new Vector<>();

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
        // Two 4-byte ints plus the 2-byte short make 10 fixed bytes; the uid list adds whatever
        // IProtoHelper counts for its entries and any length prefix it writes.
        return (IProtoHelper.calcMarshallSize(this.mUids) + (4 + 4)) + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The order appId, seqId, mark, uids must stay identical to unmarshall, since nothing on
        // the wire names the fields.
        out.putInt(this.mAppId);
        out.putInt(this.mSeqId);
        out.putShort(this.mMark);
        IProtoHelper.marshall(out, this.mUids, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getInt();
            this.mMark = in.getShort();
            IProtoHelper.unMarshall(in, this.mUids, Integer.class);
        } catch (BufferUnderflowException e) {
            // Wrapping the underflow gives callers the single checked protocol error the interface
            // declares.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetBuddyRemarkV2{mAppId=" + this.mAppId + "mSeqId=" + this.mSeqId + "mMark=" + this.mMark + "mUids=" + this.mUids.toString();
    }

    @Override
    public int uri() {
        return URI;
    }
}
