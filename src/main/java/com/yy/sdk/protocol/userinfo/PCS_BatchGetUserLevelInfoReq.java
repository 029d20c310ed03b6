/*
 * Encodes a request for level data about a list of uids: an int appId, an int seqId, then the
 * list, read back in that same order.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BatchGetUserLevelInfoReq implements ProtoMessage {
    public static final int URI = 131211;
    public int appId;
    /**
     * seqId is a plain int here, so seq() and setSeq pass it through with no cast.
     */
    public int seqId;
    public ArrayList<Integer> uids = new ArrayList();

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

    @Override
    public String toString() {
        return null;
    }

    @Override
    public int size() {
        // 8 = appId (4) + seqId (4), plus the size IProtoHelper reports for the uid list.
        return (IProtoHelper.calcMarshallSize(this.uids) + 8);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.uids, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getInt();
            // A short buffer at any of these reads ends in an InvalidProtocolData that wraps the
            // underflow.
            IProtoHelper.unMarshall(in, this.uids, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
