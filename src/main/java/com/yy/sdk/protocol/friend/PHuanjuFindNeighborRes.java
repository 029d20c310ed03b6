/*
 * Serializes myUid, appId, seqId, the string myName and then a list of NeighborInfo records under
 * URI 26338. The list comes last, and the parser fills the existing neighbors list in place after
 * reading the name.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PHuanjuFindNeighborRes implements ProtoMessage {
    public static final int URI = 26338;
    public int appId;
    public String myName;
    public ArrayList<NeighborInfo> neighbors = new ArrayList<>();
    public int myUid;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return 26338;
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
        // 12 covers the three ints; the name and the neighbor list add their IProtoHelper-computed
        // sizes.
        return 12 + IProtoHelper.calcMarshallSize(this.myName) + IProtoHelper.calcMarshallSize(this.neighbors);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.myName);
        // The element class tells IProtoHelper how to encode each NeighborInfo entry.
        IProtoHelper.marshall(out, this.neighbors, NeighborInfo.class);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.myName = IProtoHelper.unMarshallShortString(in);
            // NeighborInfo.class is passed so each decoded element can be created as that type.
            IProtoHelper.unMarshall(in, this.neighbors, NeighborInfo.class);
        } catch (BufferUnderflowException e) {
            // A truncated list or name lands here, with the fields read before it already set.
            throw new InvalidProtocolData(e);
        }
    }
}
