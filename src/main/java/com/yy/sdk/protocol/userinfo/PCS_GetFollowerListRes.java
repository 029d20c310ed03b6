/*
 * Reply listing user ids: sequence id, result code, then the id list through IProtoHelper, read
 * and written in that order. size() is the list's helper-computed size plus 8 bytes for the two
 * ints, and a short buffer on read becomes InvalidProtocolData.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetFollowerListRes implements ProtoMessage {
    public static final int URI = 5764;
    public List<Integer> mResUids = new ArrayList();
    public int rescode;
    public int seqId;

    public int size() {
        return IProtoHelper.calcMarshallSize(this.mResUids) + 4 + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.rescode);
        IProtoHelper.marshall(out, this.mResUids, Integer.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.rescode = in.getInt();
            // Integer.class tells the helper which element type to decode into mResUids.
            IProtoHelper.unMarshall(in, this.mResUids, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        // Prints only how many ids came back, which keeps log lines short for long lists.
        return "PCS_GetFollowerListRes : seqId = " + this.seqId + ", rescode = " + this.rescode + ", mResUids = " + this.mResUids.size();
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
