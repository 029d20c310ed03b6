/*
 * Writes the three ints myUid, appId and seqId, then the string myName, under URI 26594. Reading
 * takes the same order and decodes the string through unMarshallShortString.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PHuanjuCancelFindNeighborReq implements ProtoMessage {
    public static final int URI = 26594;
    public int appId;
    public String myName;
    public int myUid;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        // The literal matches URI.
        return 26594;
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
        // 12 covers the three ints; the string's encoded size comes from IProtoHelper.
        return 12 + IProtoHelper.calcMarshallSize(this.myName);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        // The string goes last, so its variable length does not move the fixed-offset ints before
        // it.
        IProtoHelper.marshall(out, this.myName);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            // If the buffer ends inside the string, the three ints stay set and
            // InvalidProtocolData is thrown.
            this.myName = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
