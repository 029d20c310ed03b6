/*
 * Request carrying a list of target uids, a gift type id and count, a room id and two single-byte
 * flags. marshall writes seqId, toUids, vgiftTypeId, vgiftCount, roomId, entrance and usePackage
 * in that order and unmarshall reads the same order, so any field change must be made in both
 * methods and in size().
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PCS_DrararioGiveGiftReqV2 implements ProtoMessage {
    public static int URI = 38789;
    public byte entrance;
    public long roomId;
    public int seqId;
    /**
     * Starts as an empty list, so a message built without targets still has a list to encode.
     */
    public List<Integer> toUids = new ArrayList();
    public byte usePackage;
    public int vgiftCount;
    public int vgiftTypeId;

    public int seq() {
        return this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return URI;
    }

    public int size() {
        // Sums the encoded list, three 4-byte ints (seqId, vgiftTypeId, vgiftCount), the 8-byte
        // roomId and two 1-byte flags, which is list size + 22; a list sized at 12 bytes gives 34.
        return ((((((ProtoCodec.calcMarshallSize(this.toUids) + 4) + 4) + 4) + 8) + 1) + 1);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        // The uid list sits between seqId and the gift fields, so its variable length shifts every
        // later offset and must be decoded before vgiftTypeId is read.
        ProtoCodec.marshall(out, this.toUids, Integer.class);
        out.putInt(this.vgiftTypeId);
        out.putInt(this.vgiftCount);
        out.putLong(this.roomId);
        // entrance and usePackage are written as one raw byte each, after the 8-byte roomId.
        out.put(this.entrance);
        out.put(this.usePackage);
        return out;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            this.seqId = buf.getInt();
            ProtoCodec.unMarshall(buf, this.toUids, Integer.class);
            this.vgiftTypeId = buf.getInt();
            this.vgiftCount = buf.getInt();
            this.roomId = buf.getLong();
            this.entrance = buf.get();
            this.usePackage = buf.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PCS_DrararioGiveGiftReqV2{");
        builder.append("seqId=").append(this.seqId);
        builder.append(", toUids=").append(this.toUids);
        builder.append(", vgiftTypeId=").append(this.vgiftTypeId);
        builder.append(", vgiftCount=").append(this.vgiftCount);
        builder.append(", roomId=").append(this.roomId);
        builder.append(", entrance=").append(this.entrance);
        builder.append(", usePackage=").append(this.usePackage);
        builder.append('}');
        return builder.toString();
    }
}
