/*
 * Carries a follower-list update: seqId, uid and type as 4-byte ints, followed by the mResUids
 * list. IProtoHelper encodes and decodes the list with Integer as the element type, and size uses
 * its calcMarshallSize for the same list.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateFollowerListReq implements ProtoMessage {
    public static final int URI = 0x1784;

    public int seqId;
    public int type;
    public int uid;
    /**
     * Created empty with the message; unmarshall fills this same list instance rather than
     * assigning a new one.
     */
    public List<Integer> mResUids = new ArrayList<Integer>();

    @Override
    public int size() {
        return 12 + IProtoHelper.calcMarshallSize(mResUids);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The wire order is seqId, uid, type, not the declaration order seqId, type, uid.
        // unmarshall reads in the wire order.
        out.putInt(seqId);
        out.putInt(uid);
        out.putInt(type);
        IProtoHelper.marshall(out, mResUids, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uid = in.getInt();
            type = in.getInt();
            IProtoHelper.unMarshall(in, mResUids, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("PCS_UpdateFollowerListReq ");
        sb.append("seqId=").append(seqId);
        sb.append(", type=").append(type);
        // The uid is masked to an unsigned long for printing, so a uid of -1 shows as 4294967295.
        sb.append(", uid=").append(uid & 0xFFFFFFFFL);
        sb.append(", type = ").append(type);
        return sb.toString();
    }

    @Override
    public int seq() {
        return seqId;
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
