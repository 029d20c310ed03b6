/*
 * Reply to the blacklist request. It has the same leading ints, peer uid Vector and opType as
 * PCS_AppBlackListReq, followed by one more byte holding an ENUM_ADD_BUDDY_SERVER_OP outcome.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.appserver.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AppBlackListRes implements ProtoMessage {
    public static final int mUri = 516125;
    public ENUM_ADD_BUDDY_SERVER_OP ack;
    public int appId;
    public int myUid;
    public byte opType;
    public Vector<Integer> peerUids = new Vector();
    public int seqId;

    public int uri() {
        return mUri;
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        // The 2 covers the opType byte and the ack byte after the list.
        return ((12 + IProtoHelper.calcMarshallSize(this.peerUids)) + 2);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.peerUids, Integer.class);
        out.put(this.opType);
        // ack must be set before marshalling, as its byte value is written directly.
        out.put(this.ack.byteValue());
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            IProtoHelper.unMarshall(in, this.peerUids, Integer.class);
            this.opType = in.get();
            // The outcome is the last byte, so a buffer that ends right after opType underflows
            // here and is reported as InvalidProtocolData.
            this.ack = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException bue) {
            bue.printStackTrace();
            throw new InvalidProtocolData(bue);
        }
    }
}
