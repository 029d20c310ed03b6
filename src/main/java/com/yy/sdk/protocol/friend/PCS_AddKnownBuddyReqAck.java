/*
 * Acknowledgement of the known-buddy request that echoes appId, uid, seqId and the peer uid list,
 * with a one-byte result placed between the ints and the list.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AddKnownBuddyReqAck implements ProtoMessage {
    public static final int URI = 523293;
    public int appId;
    public ArrayList<Integer> peerUids = new ArrayList();
    public byte result;
    public int seqId;
    public int uid;

    public int uri() {
        return 523293;
    }

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int size() {
        // 13 is the three ints plus the result byte; the list adds its own encoded length.
        return IProtoHelper.calcMarshallSize(this.peerUids) + 13;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        // result comes before the list, whereas the request puts the list directly after the ints,
        // so the two layouts cannot be decoded with each other's class.
        out.put(this.result);
        IProtoHelper.marshall(out, this.peerUids, Integer.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();
            this.result = in.get();
            // Entries are read as Integers into the existing peerUids list, matching how marshall
            // wrote them.
            IProtoHelper.unMarshall(in, this.peerUids, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
