/*
 * Encodes and decodes a response carrying a uid, app id, sequence id, result code, an information
 * string and a list of FacePacketInfo entries. marshall writes the four ints first and then hands
 * the string and the list to IProtoHelper, and unmarshall reads them back in the same order, so
 * the two methods must change together. size adds 16 bytes for the four ints to the
 * helper-computed sizes of the string and the list, and it has to stay equal to what marshall
 * writes.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.FacePacketInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetFacePacketListRes implements ProtoMessage {
    public static final int uri = 734345;
    public int mAppId;
    public String mInformation;
    public List<FacePacketInfo> mFacePacketInfo = new ArrayList();
    public int mResCode;
    public int mSeqId;
    public int mUid;

    public int size() {
        return (IProtoHelper.calcMarshallSize(this.mInformation) + 16) + IProtoHelper.calcMarshallSize(this.mFacePacketInfo);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mUid);
        out.putInt(this.mAppId);
        out.putInt(this.mSeqId);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        IProtoHelper.marshall(out, this.mFacePacketInfo, FacePacketInfo.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mUid = in.getInt();
            this.mAppId = in.getInt();
            this.mSeqId = in.getInt();
            this.mResCode = in.getInt();
            // The string and list follow the 16 bytes of ints, so any change to the leading fields
            // shifts where these reads begin.
            this.mInformation = IProtoHelper.unMarshallShortString(in);
            // The list is emptied first so that, when the same object is decoded again, only
            // entries from this buffer are left in it.
            this.mFacePacketInfo.clear();
            IProtoHelper.unMarshall(in, this.mFacePacketInfo, FacePacketInfo.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        return this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return uri;
    }

    public String toString() {
        return "PCS_GetFacePacketListRes{mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mUid=" + this.mUid + ", mResCode=" + this.mResCode + ", mInformation='" + this.mInformation + '\'' + ", mFacePacketInfo=" + this.mFacePacketInfo + '}';
    }
}
