/*
 * Reply message holding an int app id, a long sequence id, a user id, a result code, a message
 * string and a list of strings. marshall and unmarshall walk the fields in the same order. size
 * counts the fixed part plus the helper-computed string and list lengths.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetRechargeChannelsAck implements ProtoMessage {
    public static final int uri = 5765;
    public int mAppId = 0;
    public String mInformation = "";
    public List<String> mRechargeChannels = new ArrayList();
    public int mResCode = 0;
    public long mSeqId = 0;
    public int mUid = 0;

    @Override
    public int size() {
        // 20 fixed bytes: app id 4 + sequence id 8 + user id 4 + result code 4.
        return (IProtoHelper.calcMarshallSize(this.mInformation) + 20) + IProtoHelper.calcMarshallSize(this.mRechargeChannels);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        IProtoHelper.marshall(out, this.mRechargeChannels, String.class);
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
            IProtoHelper.unMarshall(in, this.mRechargeChannels, String.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        // The 64-bit mSeqId is narrowed to its low 32 bits here, and setSeq widens the int back,
        // so ids set through setSeq come back unchanged.
        return (int) this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }
}
