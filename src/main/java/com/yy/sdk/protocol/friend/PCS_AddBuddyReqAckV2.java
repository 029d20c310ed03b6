/*
 * Server reply to an add-buddy request, carrying both uids, both names, an outcome code and an
 * official-account flag. seqId doubles as the message sequence through seq and setSeq. After
 * decoding, a flag value of 1 replaces whatever outcome byte was received with the
 * official-account outcome, so readers of ack see that case directly.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.appserver.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AddBuddyReqAckV2 implements ProtoMessage {
    public static final int URI = 519965;
    public ENUM_ADD_BUDDY_SERVER_OP ack;
    public int appId;
    public String buddyName;
    public int isOfficial;
    public String myName;
    public int myUid;
    public int peerUid;
    public int seqId;

    public int uri() {
        return URI;
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    /**
     * 17 covers the four ints (appId, myUid, peerUid, seqId) plus the one-byte ack; the trailing 4
     * is the isOfficial int.
     */
    public int size() {
        return ((17 + IProtoHelper.calcMarshallSize(this.myName)) + IProtoHelper.calcMarshallSize(this.buddyName)) + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.myUid);
        out.putInt(this.peerUid);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.myName);
        IProtoHelper.marshall(out, this.buddyName);
        // ack must be non-null here because its byte value is written directly; marshall does not
        // apply the isOfficial override.
        out.put(this.ack.byteValue());
        out.putInt(this.isOfficial);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.myUid = in.getInt();
            this.peerUid = in.getInt();
            this.seqId = in.getInt();
            this.myName = IProtoHelper.unMarshallShortString(in);
            this.buddyName = IProtoHelper.unMarshallShortString(in);
            this.ack = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
            this.isOfficial = in.getInt();
            // With isOfficial equal to 1, ack becomes ACK_OFFICIAL whatever byte was received; any
            // other value leaves the decoded ack as it is.
            if (this.isOfficial == 1) {
                this.ack = ENUM_ADD_BUDDY_SERVER_OP.ACK_OFFICIAL;
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
