/*
 * Encodes a reply made of a header of uid, appId, seqId and rescode, an information string, two
 * ints for type and display type, then three crown image URL strings. marshall, unmarshall and
 * size all follow this layout, and toString prints every field. Because strings are interleaved
 * with ints, reading one field out of order misaligns every later read.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetAvatarHelloListRes implements ProtoMessage {
    public static final int URI = 774788;
    public int mAppid;
    public String mCrownImgUrl1;
    public String mCrownImgUrl2;
    public String mCrownImgUrl3;
    public int mDisplayType;
    public String mInformation;
    public int mRescode;
    public int mSeqid;
    public int mType;
    public int mUid;

    @Override
    public int seq() {
        return this.mSeqid;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqid = seq;
    }

    @Override
    public int size() {
        // 24 counts six 4-byte ints (uid, appid, seqid, rescode, type, display type); IProtoHelper
        // sizes the four strings.
        return ((((IProtoHelper.calcMarshallSize(this.mInformation) + 24) + IProtoHelper.calcMarshallSize(this.mCrownImgUrl1)) + IProtoHelper.calcMarshallSize(this.mCrownImgUrl2)) + IProtoHelper.calcMarshallSize(this.mCrownImgUrl3));
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mUid);
        out.putInt(this.mAppid);
        out.putInt(this.mSeqid);
        out.putInt(this.mRescode);
        // The information string sits between rescode and type, so the offset of mType depends on
        // that string's encoded length.
        IProtoHelper.marshall(out, this.mInformation);
        out.putInt(this.mType);
        out.putInt(this.mDisplayType);
        // The three URL strings are written last and must be read back in the same 1, 2, 3 order.
        IProtoHelper.marshall(out, this.mCrownImgUrl1);
        IProtoHelper.marshall(out, this.mCrownImgUrl2);
        IProtoHelper.marshall(out, this.mCrownImgUrl3);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A short buffer is reported as InvalidProtocolData rather than BufferUnderflowException.
        try {
        this.mUid = in.getInt();
        this.mAppid = in.getInt();
        this.mSeqid = in.getInt();
        this.mRescode = in.getInt();
        this.mInformation = IProtoHelper.unMarshallShortString(in);
        this.mType = in.getInt();
        this.mDisplayType = in.getInt();
        // IProtoHelper consumes each string's bytes before the next read starts.
        this.mCrownImgUrl1 = IProtoHelper.unMarshallShortString(in);
        this.mCrownImgUrl2 = IProtoHelper.unMarshallShortString(in);
        this.mCrownImgUrl3 = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetAvatarHelloListRes{mUid=" + this.mUid + ", mAppid=" + this.mAppid + ", mSeqid=" + this.mSeqid + ", mRescode=" + this.mRescode + ", mInformation=" + this.mInformation + ", mType=" + this.mType + ", mDisplayType=" + this.mDisplayType + ", mCrownImgUrl1=" + this.mCrownImgUrl1 + ", mCrownImgUrl2=" + this.mCrownImgUrl2 + ", mCrownImgUrl3=" + this.mCrownImgUrl3 + '}';
    }
}
