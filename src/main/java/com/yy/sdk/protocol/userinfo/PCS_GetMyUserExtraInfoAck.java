/*
 * Reply to a request for the user's own extra profile data: app id, 8-byte sequence id, uid,
 * result code, an information string and a nested UserExtraInfo. marshall and unmarshall use the
 * same order, and the nested object encodes and decodes itself at the end. size() adds the string
 * and nested sizes to a 20-byte fixed part.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetMyUserExtraInfoAck implements ProtoMessage {
    public String mInformation = "";
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    public int mResCode = 0;
    public UserExtraInfo mUserInfo = new UserExtraInfo();

    /**
     * A lowercase constant named uri sits beside the uri() method; both hold 23428.
     */
    public static final int uri = 23428;

    public int size() {
        // 20 = mAppId 4 + mSeqId 8 + mUid 4 + mResCode 4; the information string and
        // mUserInfo.size() follow.
        return 20 + IProtoHelper.calcMarshallSize(this.mInformation) + this.mUserInfo.size();
    }

    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.mAppId);
        buffer.putLong(this.mSeqId);
        buffer.putInt(this.mUid);
        buffer.putInt(this.mResCode);
        IProtoHelper.marshall(buffer, this.mInformation);
        // The nested object writes its own bytes, so its size() has to match what its marshall
        // writes or the buffer from size() is too small.
        this.mUserInfo.marshall(buffer);
        return buffer;
    }

    public String toString() {
        return "PCS_GetMyUserExtraInfoAck{mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mUid=" + this.mUid + ", mResCode=" + this.mResCode + ", mInformation='" + this.mInformation + "', mUserInfo=" + this.mUserInfo + '}';
    }

    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.mAppId = buffer.getInt();
            this.mSeqId = buffer.getLong();
            this.mUid = buffer.getInt();
            this.mResCode = buffer.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(buffer);
            // Decodes into the instance created at field initialisation, so mUserInfo is never
            // null after this call.
            this.mUserInfo.unmarshall(buffer);
        } catch (BufferUnderflowException e) {
            // The stack trace is printed before wrapping, so the failure is logged even when the
            // caller discards the exception.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return 23428;
    }
}
