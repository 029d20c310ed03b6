/*
 * Request naming a list of peer uids to add, preceded by appId, the sender's uid and seqId as
 * three ints; seqId is the sequence exposed through seq and setSeq.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AddKnownBuddyReq implements ProtoMessage {
    public static final int URI = 523037;
    public int appId;
    /**
     * Initialised empty, so size and marshall work without setup and unmarshall has a list to
     * fill.
     */
    public ArrayList<Integer> peerUids = new ArrayList();
    public int seqId;
    public int uid;

    public int uri() {
        return 523037;
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    /**
     * 12 bytes for the three fixed ints plus the list's encoded length.
     */
    public int size() {
        return IProtoHelper.calcMarshallSize(this.peerUids) + 12;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.peerUids, Integer.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
            // Decoded uids go into the existing peerUids list object; the field itself is not
            // reassigned.
            IProtoHelper.unMarshall(in, this.peerUids, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
