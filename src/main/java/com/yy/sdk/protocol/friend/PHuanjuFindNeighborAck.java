/*
 * Has the same wire layout as the cancel request, three ints and then myName, but it is identified
 * by URI 26082. The field order in marshall and unmarshall must stay identical.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PHuanjuFindNeighborAck implements ProtoMessage {
    public static final int URI = 26082;
    public int appId;
    public String myName;
    public int myUid;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        // Returns the same value as URI.
        return 26082;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The three ints take 12 bytes, and the name's size comes from IProtoHelper.
        return 12 + IProtoHelper.calcMarshallSize(this.myName);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        // The name is written after the fixed ints, so a peer can read those ints at fixed
        // offsets.
        IProtoHelper.marshall(out, this.myName);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            // The string is read with the short-string decoder, matching where marshall placed it.
            this.myName = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
