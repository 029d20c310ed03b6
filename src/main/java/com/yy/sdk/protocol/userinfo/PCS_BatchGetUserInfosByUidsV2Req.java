/*
 * Encodes a batch request that has an extra 8-byte flag after myUid and before the uid list.
 * marshall writes, and unmarshall reads, appId, seqId, myUid, flag, then uids.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BatchGetUserInfosByUidsV2Req implements ProtoMessage {
    public static final int URI = 15492;
    public int appId;
    public long flag;
    public int myUid;
    public long seqId;
    public Vector<Integer> uids = new Vector();

    @Override
    public int seq() {
        return (int) this.seqId;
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
    public int size() {
        // 24 = appId (4) + seqId (8) + myUid (4) + flag (8); IProtoHelper adds the size of the
        // list.
        return (IProtoHelper.calcMarshallSize(this.uids) + 24);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putLong(this.seqId);
        out.putInt(this.myUid);
        // Adding or moving a field here also requires the matching read in unmarshall and the
        // matching count in size.
        out.putLong(this.flag);
        IProtoHelper.marshall(out, this.uids, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getLong();
            this.myUid = in.getInt();
            this.flag = in.getLong();
            IProtoHelper.unMarshall(in, this.uids, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
