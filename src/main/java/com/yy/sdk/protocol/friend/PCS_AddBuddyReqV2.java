/*
 * Add-buddy request carrying the sender's and target's uids and names plus a left message, laid
 * out as four ints followed by three strings. The seqId field serves as the message sequence, and
 * uri returns the same value as the URI constant. size, marshall and unmarshall must list the
 * fields in the same order, so that a buffer written by marshall decodes through unmarshall.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AddBuddyReqV2 implements ProtoMessage {
    public static final int URI = 519709;
    public int appId;
    public String leftMsg;
    public String myName;
    public int myUid;
    public String peerName;
    public int peerUid;
    public int seqId;

    public int uri() {
        return 519709;
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    /**
     * 16 bytes for the four ints, plus each string's encoded length as computed by IProtoHelper.
     */
    public int size() {
        return ((16 + IProtoHelper.calcMarshallSize(this.myName)) + IProtoHelper.calcMarshallSize(this.peerName)) + IProtoHelper.calcMarshallSize(this.leftMsg);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.myUid);
        out.putInt(this.peerUid);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.myName);
        IProtoHelper.marshall(out, this.peerName);
        IProtoHelper.marshall(out, this.leftMsg);
        return out;
    }

    /**
     * The strings come back in marshall's order: myName, peerName, leftMsg. An underflow becomes
     * InvalidProtocolData, and fields read before it stay overwritten.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.myUid = in.getInt();
            this.peerUid = in.getInt();
            this.seqId = in.getInt();
            this.myName = IProtoHelper.unMarshallShortString(in);
            this.peerName = IProtoHelper.unMarshallShortString(in);
            this.leftMsg = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
