/*
 * Decodes the user card reply: seqId, resCode, mUserType, mUserLevel, mBgUrl and mWidgetUrl. The
 * int level sits on the wire between the first string and the last two, so marshall and unmarshall
 * must keep that exact interleaving. size adds 12 bytes for the three ints to the helper's size
 * for each string.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetUserCardRes implements ProtoMessage {
    public static final int URI = 589085;
    public int seqId;//序列号
    public int resCode;//结果码
    public String mUserType;//用户类型
    public int mUserLevel;//用户等级
    public String mBgUrl;//背景url
    public String mWidgetUrl;//挂件

    @Override public int seq() {
        return seqId;
    }

    @Override public void setSeq(int seq) {
        seqId = seq;
    }

    @Override public int size() {
        // 8 is seqId plus resCode, and 4 is mUserLevel. For example, if each string encoded to 5
        // bytes, the total would be 27.
        return 8 + 4 + IProtoHelper.calcMarshallSize(mUserType)
                + IProtoHelper.calcMarshallSize(mBgUrl)
                + IProtoHelper.calcMarshallSize(mWidgetUrl);
    }

    @Override public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        IProtoHelper.marshall(out, mUserType);
        // Written after mUserType and before mBgUrl. Moving it would shift every later field on
        // the reading side.
        out.putInt(mUserLevel);
        IProtoHelper.marshall(out, mBgUrl);
        IProtoHelper.marshall(out, mWidgetUrl);
        return out;
    }

    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            // Read in the same sequence marshall writes: string, int, string, string.
            mUserType = IProtoHelper.unMarshallShortString(in);
            mUserLevel = in.getInt();
            mBgUrl = IProtoHelper.unMarshallShortString(in);
            mWidgetUrl = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            // Any underflow becomes InvalidProtocolData. Fields decoded before the failure keep
            // their new values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override public int uri() {
        return URI;
    }


    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("PCS_GetUserCardRes{");
        sb.append("seqId:").append(seqId);
        sb.append(", resCode:").append(resCode);
        sb.append(", mUserType:").append(mUserType);
        sb.append(", mUserLevel:").append(mUserLevel);
        sb.append(", mBgUrl:").append(mBgUrl);
        sb.append(", mWidgetUrl:").append(mWidgetUrl);
        sb.append("}");
        return sb.toString();
    }
}
