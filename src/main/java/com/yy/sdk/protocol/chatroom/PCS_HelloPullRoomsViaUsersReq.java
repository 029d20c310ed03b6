/*
 * Carries a request of uid, seqId and a Vector of Integer uids. It is encoded and decoded in that
 * same order, with IProtoHelper handling the vector. size is 8 fixed bytes plus the helper's size
 * for the vector. Buffer underflow while decoding is rethrown as InvalidProtocolData.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_HelloPullRoomsViaUsersReq implements ProtoMessage {
    public static final int URI = 7305;
    public int seqId;
    public int uid;
    /**
     * Elements are boxed Integers; Integer.class tells the helper how to write and read each one.
     */
    public Vector<Integer> uids = new Vector();

    @Override
    public int size() {
        // 8 is uid (4) + seqId (4).
        return IProtoHelper.calcMarshallSize(this.uids) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.uid);
        buffer.putInt(this.seqId);
        IProtoHelper.marshall(buffer, this.uids, Integer.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.uid = buffer.getInt();
            this.seqId = buffer.getInt();
            // unmarshall fills this vector through the helper, so it must be non-null before
            // decoding.
            IProtoHelper.unMarshall(buffer, this.uids, Integer.class);
        } catch (BufferUnderflowException e) {
            // uid and seqId keep their new values if the vector read underflows.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public String toString() {
        // The mask prints uid as unsigned, and the whole uids vector is printed.
        return " PCS_HelloPullRoomsViaUsersReq uid:" + (((long) this.uid) & 4294967295L) + ", seqId:" + this.seqId + ", uids:" + this.uids.toString();
    }
}
