/*
 * Reply carrying an app id, a long sequence id, a user id, a result code, a message string and a
 * list of RechargeInfo entries, encoded and decoded in that order. It implements Marshallable
 * rather than ProtoMessage, so it offers only size, marshall and unmarshall.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.RechargeInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PCS_GetRechargeInfosAck implements Marshallable {
    public static final int uri = 6277;
    public int mAppId = 0;
    public String mInformation = "";
    public List<RechargeInfo> mRechargeInfos = new ArrayList();
    public int mResCode = 0;
    public long mSeqId = 0;
    public int mUid = 0;

    @Override
    public int size() {
        // 20 bytes = 4 (app id) + 8 (sequence id) + 4 (user id) + 4 (result code), plus the
        // helper-computed lengths of the string and the list.
        return (IProtoHelper.calcMarshallSize(this.mInformation) + 20) + IProtoHelper.calcMarshallSize(this.mRechargeInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        IProtoHelper.marshall(out, this.mRechargeInfos, RechargeInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mResCode = in.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(in);
            // Emptying the list first keeps only this buffer's entries when one instance is
            // decoded more than once.
            this.mRechargeInfos.clear();
            IProtoHelper.unMarshall(in, this.mRechargeInfos, RechargeInfo.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
