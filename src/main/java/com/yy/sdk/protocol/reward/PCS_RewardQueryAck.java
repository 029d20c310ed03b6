/*
 * Holds the answer to a reward query: the common header (app id, sequence id, uid), a result code
 * and an information string, then a map of integer keys to integer values. marshall, unmarshall
 * and size all follow that order, with the map last, so its encoding ends the message.
 */
package com.yy.sdk.protocol.reward;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RewardQueryAck implements ProtoMessage {
    public static final int uri = 14212;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    public int mResCode = 0;
    public String mInformation = "";
    /**
     * Keys and values are both Integer, matching the classes passed to IProtoHelper when decoding.
     */
    public HashMap<Integer, Integer> mSwithesMap = new HashMap<>();

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 20 is appId 4 + seqId 8 + uid 4 + mResCode 4; string and map sizes are added as
        // IProtoHelper computes them.
        return IProtoHelper.calcMarshallSize(this.mInformation) + 20 + IProtoHelper.calcMarshallSize(this.mSwithesMap);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.mInformation);
        IProtoHelper.marshall(out, this.mSwithesMap, Integer.class);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mResCode = in.getInt();
            this.mInformation = IProtoHelper.unMarshallShortString(in);
            // Cleared first so decoding into a reused object keeps only entries from this message,
            // not earlier ones.
            this.mSwithesMap.clear();
            IProtoHelper.unMarshall(in, this.mSwithesMap, Integer.class, Integer.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // Returns the low 32 bits of the long id.
        return (int) this.mSeqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        // Kept equal to the uri constant by hand.
        return 14212;
    }
}
