/*
 * Holds the reply to a user-extra-info request: app id, 64-bit sequence id, uid, result code, an
 * information string and a nested UserExtraInfo. marshall writes the four fixed fields in that
 * order, then the string through IProtoHelper, then hands off to the nested object. unmarshall
 * reads the parts in the same order, and size sums the same parts. The nested object is created
 * with the message, and unmarshall fills it in place.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 *
protocol PCS_GetUserExtraInfoAck {
 uint32_t mAppId;
 uint64_t mSeqId;
 uint32_t mUid;
 uint32_t mResCode;
 string mInformation;
 UserExtraInfo mUserInfo;
}
 */
public class PCS_GetUserExtraInfoAck implements ProtoMessage {

    public static final int uri = 0xC84;

    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    public int mResCode = 0;
    public String mInformation = "";
    /**
     * This is non-null from construction, so marshall, size and unmarshall can call it directly;
     * unmarshall reads into this instance rather than replacing it.
     */
    public UserExtraInfo mUserInfo = new UserExtraInfo();

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mAppId);
        out.putLong(mSeqId);
        out.putInt(mUid);
        out.putInt(mResCode);
        IProtoHelper.marshall(out, mInformation);
        mUserInfo.marshall(out);
        return out;
    }

    @Override
    public String toString() {
        return "PCS_GetUserExtraInfoAck{" +
            "mAppId=" + mAppId +
            ", mSeqId=" + mSeqId +
            ", mUid=" + mUid +
            ", mResCode=" + mResCode +
            ", mInformation='" + mInformation + '\'' +
            ", mUserInfo=" + mUserInfo +
            '}';
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mAppId = in.getInt();
            mSeqId = in.getLong();
            mUid = in.getInt();
            mResCode = in.getInt();
            // The string is read with IProtoHelper's short-string reader, which has to stay paired
            // with the writer used in marshall and with the count in size.
            mInformation = IProtoHelper.unMarshallShortString(in);
            mUserInfo.unmarshall(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // 4+8+4+4 covers appId, seqId, uid and resCode. For example, with a string counting 6
        // bytes and a user info counting 10, size is 20+6+10 = 36.
        return 4 + 8 + 4 + 4 + IProtoHelper.calcMarshallSize(mInformation) + mUserInfo.size();
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        // Only the low 32 bits of mSeqId take part in request matching; setSeq sign-extends the
        // int back into the long.
        return (int) mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        mSeqId = seq;
    }
}
