/*
 * Request for the user's own extra profile data: an 8-byte sequence id, a platform int, a version
 * string and one trailing version byte, in that order both ways. size() is 12 fixed bytes plus the
 * string's encoded size plus 1. A short buffer on read prints its trace and becomes
 * InvalidProtocolData.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetMyUserExtraInfoReq implements ProtoMessage {
    public String mVision = "";
    public long mSeqId = 0;
    /**
     * Defaults to 1, the value of PLATFROM_ANDROID among the platform constants below (0, 1, 2).
     */
    public int mPlatform = 1;
    /**
     * Defaults to 0; NEW_VERSION_NUM below holds 1.
     */
    public byte versionNumber = 0;

    public static final int uri = 23172;

    public static final int PLATFORM_NOT_NEED = 0;
    public static final int PLATFROM_ANDROID = 1;
    public static final int PLATFROM_IOS = 2;
    public static final byte NEW_VERSION_NUM = 1;

    public int size() {
        // 12 = 8-byte mSeqId + 4-byte mPlatform; the final 1 is the versionNumber byte.
        return 12 + IProtoHelper.calcMarshallSize(this.mVision) + 1;
    }

    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putLong(this.mSeqId);
        buffer.putInt(this.mPlatform);
        IProtoHelper.marshall(buffer, this.mVision);
        // The single version byte is written last, after the variable-length string, so readers
        // find it only once the string is decoded.
        buffer.put(this.versionNumber);
        return buffer;
    }

    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.mSeqId = buffer.getLong();
            this.mPlatform = buffer.getInt();
            this.mVision = IProtoHelper.unMarshallShortString(buffer);
            this.versionNumber = buffer.get();
        } catch (BufferUnderflowException e) {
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

    public String toString() {
        return "PCS_GetMyUserExtraInfoReq{, mSeqId=" + this.mSeqId + ", mPlatform=" + this.mPlatform + ", mVision='" + this.mVision + "', versionNumber=" + ((int) this.versionNumber) + '}';
    }

    public int uri() {
        return 23172;
    }
}
