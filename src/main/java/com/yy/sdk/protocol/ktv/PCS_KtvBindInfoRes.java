/*
 * Reply to the KTV binding request. The body is seqId, resCode, kuid, roomId (long), owner, then
 * the users list of Integer values encoded by IProtoHelper. size, marshall and unmarshall all
 * follow that order, and seq/setSeq share seqId with the body.
 */
package com.yy.sdk.protocol.ktv;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_KtvBindInfoRes implements ProtoMessage {
    public static final int URI = 260494;
    public int kuid;
    public int owner;
    public int resCode;
    public long roomId;
    public int seqId;
    /**
     * Created empty; unmarshall decodes ids into this same list rather than assigning a new one.
     */
    public List<Integer> users = new ArrayList();

    @Override
    public int size() {
        // Four ints (16 bytes) plus the 8-byte roomId make the fixed 24, and IProtoHelper adds the
        // size of the list.
        return 24 + IProtoHelper.calcMarshallSize(this.users);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        out.putInt(this.kuid);
        out.putLong(this.roomId);
        out.putInt(this.owner);
        IProtoHelper.marshall(out, this.users, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            this.kuid = in.getInt();
            this.roomId = in.getLong();
            this.owner = in.getInt();
            IProtoHelper.unMarshall(in, this.users, Integer.class);
        } catch (BufferUnderflowException e) {
            // Reading past the end of the body is reported as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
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

    public String toString() {
        return "PCS_KtvBindInfoRes{seqId=" + this.seqId + ", resCode=" + this.resCode + ", kuid=" + this.kuid + ", roomId=" + this.roomId + ", owner=" + this.owner + ", users=" + this.users + '}';
    }
}
