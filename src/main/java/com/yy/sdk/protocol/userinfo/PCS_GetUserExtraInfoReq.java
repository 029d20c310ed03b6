/*
 * Builds the request for a user's extra info: app id, 64-bit sequence id, uid, platform code, a
 * client version string and a trailing one-byte version number. marshall, unmarshall and size walk
 * the fields in this same order, so adding, removing or reordering a field has to be done in all
 * three. toString prints the uid as unsigned.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 protocol PCS_GetUserExtraInfoReq {
 uint32_t mAppId;
 uint64_t mSeqId;
 uint32_t mUid;
 uint32_t mPlatform; // 0 参考UserInfo中的mPlatform; 1 Android; 2 iOS
 string mVision; // 客户端版本号
 byte versionNumber; // 设置为1为新协议类型
 }
 */
public class PCS_GetUserExtraInfoReq implements ProtoMessage {
    public static final int uri = 0xB84;

    public static final int PLATFORM_NOT_NEED = 0;
    public static final int PLATFROM_ANDROID = 1;
    public static final int PLATFROM_IOS = 2;

    /**
     * This is not applied automatically: versionNumber stays 0 unless the caller assigns this
     * value.
     */
    public static final byte NEW_VERSION_NUM = 1;

    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    /**
     * The default is Android, so a caller that never sets the platform still sends 1.
     */
    public int mPlatform = PLATFROM_ANDROID;
    public String mVision = "";
    public byte versionNumber = 0;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mAppId);
        out.putLong(mSeqId);
        out.putInt(mUid);
        out.putInt(mPlatform);
        IProtoHelper.marshall(out, mVision);
        // The version byte comes after the variable-length string, so its offset depends on how
        // many bytes the string encodes to.
        out.put(versionNumber);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mAppId = in.getInt();
            mSeqId = in.getLong();
            mUid = in.getInt();
            mPlatform = in.getInt();
            mVision = IProtoHelper.unMarshallShortString(in);
            versionNumber = in.get();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // The fixed part is 4+8+4+4 = 20 bytes, plus the string, plus 1 version byte. For example,
        // a string counting 7 bytes gives a total of 28.
        return 4 + 8 + 4 + 4 + IProtoHelper.calcMarshallSize(mVision) + 1;
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return (int) mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        mSeqId = seq;
    }

    @Override
    public String toString() {
        // Masking uid with 0xFFFFFFFFL prints it as unsigned, so an int of -1 shows as 4294967295.
        return "PCS_GetUserExtraInfoReq{" +
            "mAppId=" + mAppId +
            ", mSeqId=" + mSeqId +
            ", mUid=" + (mUid & 0XFFFFFFFFL) +
            ", mPlatform=" + mPlatform +
            ", mVision='" + mVision + '\'' +
            ", versionNumber=" + versionNumber +
            '}';
    }
}
