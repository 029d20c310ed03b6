/*
 * Builds a batch request that names a Vector of integer uids, preceded by a 16-byte header of
 * appId, an 8-byte seqId and myUid. marshall and unmarshall share that order.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BatchGetUserInfosByUidsReq implements ProtoMessage {
    public static final int URI = 3716;
    public int appId;
    public int myUid;
    public long seqId;
    public Vector<Integer> uids = new Vector();

    @Override
    public int seq() {
        return (int) this.seqId;
    }

    @Override
    public void setSeq(int _seqId) {
        // The int is sign-extended, so setSeq(-1) stores -1L and seq() returns -1 again.
        this.seqId = (long) _seqId;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 16 = appId (4) + seqId (8) + myUid (4).
        return (IProtoHelper.calcMarshallSize(this.uids) + 16);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putLong(this.seqId);
        out.putInt(this.myUid);
        // Passing Integer.class as the element class tells IProtoHelper how to encode each uid.
        IProtoHelper.marshall(out, this.uids, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getLong();
            this.myUid = in.getInt();
            IProtoHelper.unMarshall(in, this.uids, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // myUid is masked so it prints as unsigned; for example -1 appears as 4294967295.
        return "PCS_BatchGetUserInfosByUidsReq appId=" + this.appId + ", seqId=" + this.seqId + ", myUid=" + (((long) this.myUid) & 0xffffffffL) + ", uids=" + this.uids.toString();
    }
}
