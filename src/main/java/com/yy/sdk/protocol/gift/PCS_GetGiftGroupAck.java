/*
 * Carries a gift group response made of appId, a 64-bit sequence id, uid, result code, an
 * information string and a list of GiftGroupInfo. marshall and unmarshall share one field order.
 * size counts 4 + 8 + 4 + 4 = 20 fixed bytes plus the helper sizes of the string and the list. The
 * sequence id travels as a long on the wire but is exposed as an int through seq and setSeq.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.module.gift.GiftGroupInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetGiftGroupAck implements ProtoMessage {
    public static final int uri = 2180;
    public int mAppId = 0;
    public String mInformation = "";
    public List<GiftGroupInfo> mGiftGroups = new ArrayList();
    public long mSeqId = 0;
    public int mResCode = 0;
    public int mUid = 0;

    public int size() {
        return (IProtoHelper.calcMarshallSize(this.mInformation) + 20) + IProtoHelper.calcMarshallSize(this.mGiftGroups);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        // This field takes eight bytes, which is why size counts 20 rather than 16 for the four
        // leading fields.
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        IProtoHelper.marshall(out, this.mGiftGroups, GiftGroupInfo.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mResCode = in.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(in);
            this.mGiftGroups.clear();
            IProtoHelper.unMarshall(in, this.mGiftGroups, GiftGroupInfo.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        // The cast keeps only the low 32 bits, so a stored 0x100000005L is reported as 5.
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        // The int is sign-extended, so setSeq(-1) stores -1L, not 0xFFFFFFFFL.
        this.mSeqId = seq;
    }

    public int uri() {
        return uri;
    }
}
