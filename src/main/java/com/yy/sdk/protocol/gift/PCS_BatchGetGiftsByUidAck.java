/*
 * Carries a result code, a message string and lists of GiftInfo and MoneyInfo for one uid, encoded
 * and decoded in the same field order. size counts the bytes that marshall writes. The sequence id
 * is held as a long, but seq() and setSeq pass it through an int.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.MoneyInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BatchGetGiftsByUidAck implements ProtoMessage {
    public static final int uri = 0x284;

    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    public int mResCode = 0;
    public String mInformation = "";

    public List<GiftInfo> mGiftInfos = new ArrayList<GiftInfo>();
    public List<MoneyInfo> mMoneyInfos = new ArrayList<>(); 

    /**
     * 5 * 4 covers the fixed fields: mAppId 4, mSeqId 8, mUid 4 and mResCode 4, which total 20.
     * The helper sizes the string and both lists.
     */
    @Override
    public int size() {
        int size = IProtoHelper.calcMarshallSize(mInformation)
                + IProtoHelper.calcMarshallSize(mGiftInfos)
                + IProtoHelper.calcMarshallSize(mMoneyInfos)
                + 5 * 4;

        return size;
    }

    @Override
    public String toString() {
        String str = "PCS_BatchGetGiftsByUidAck ";

        str += "mAppId=" + mAppId;
        str += ", mSeqId=" + mSeqId;
        str += ", mUid=" + mUid;
        str += ", mResCode=" + mResCode;
        str += ", mInformation=" + mInformation;
        str += ", mGiftInfos=" + mGiftInfos.toString();
        str += ", mMoneyInfos=" + mMoneyInfos.toString();

        return str;
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mAppId);
        out.putLong(mSeqId);
        out.putInt(mUid);
        out.putInt(mResCode);
        IProtoHelper.marshall(out, mInformation);
        IProtoHelper.marshall(out, mGiftInfos, GiftInfo.class);
        IProtoHelper.marshall(out, mMoneyInfos, MoneyInfo.class);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mAppId = in.getInt();
            mSeqId = in.getLong();
            mUid = in.getInt();
            mResCode = in.getInt();
            mInformation = IProtoHelper.unMarshallShortString(in);

            // Both lists are cleared before decoding, so reusing an instance replaces earlier
            // entries instead of appending to them.
            mGiftInfos.clear();
            IProtoHelper.unMarshall(in, mGiftInfos, GiftInfo.class);

            mMoneyInfos.clear();
            IProtoHelper.unMarshall(in, mMoneyInfos, MoneyInfo.class);
        } catch (BufferUnderflowException e) {
            // Prints the stack trace and then rethrows as InvalidProtocolData, so callers see a
            // protocol error rather than BufferUnderflowException.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * The cast keeps only the low 32 bits of mSeqId.
     */
    @Override
    public int seq() {
        return (int) mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        mSeqId = seq;
    }
}
