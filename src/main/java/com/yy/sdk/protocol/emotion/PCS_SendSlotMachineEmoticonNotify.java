/*
 * Decodes a slot-machine emoticon notification from a ByteBuffer into public fields. It only
 * reads, because marshall and size throw UnsupportedOperationException. unmarshall first reads a
 * fixed 28-byte head: seqId (8 bytes), fromUid (4), toUid (4), roomId (8) and resultNum (4). It
 * then fills two Integer lists through IProtoHelper, and turns any buffer underflow into
 * InvalidProtocolData.
 */
package com.yy.sdk.protocol.emotion;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PCS_SendSlotMachineEmoticonNotify implements ProtoMessage, Marshallable {
    public static final int uri = 2188;
    public int fromUid;
    public long mSeqId;
    public int resultNum;
    public long roomId;
    public long seqId;
    public int toUid;
    /**
     * Both lists are created up front, so unmarshall can fill them in place and toString never
     * prints null for them.
     */
    public ArrayList<Integer> timeIntervalVec = new ArrayList();
    public ArrayList<Integer> resultVec = new ArrayList();

    /**
     * Narrows the long seqId to int, keeping only its low 32 bits; setSeq() sign-extends back.
     */
    public int seq() {
        return (int) this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return uri;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            // This field order is the wire layout; reading in any other order would misalign every
            // later value.
            this.seqId = buf.getLong();
            this.fromUid = buf.getInt();
            this.toUid = buf.getInt();
            this.roomId = buf.getLong();
            this.resultNum = buf.getInt();
            IProtoHelper.unMarshall(buf, this.timeIntervalVec, Integer.class);
            IProtoHelper.unMarshall(buf, this.resultVec, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "PCS_SendSlotMachineEmoticonNotify{seqId=" + this.seqId + ", fromUid=" + this.fromUid + ", toUid=" + this.toUid + ", roomId=" + this.roomId + ", resultNum=" + this.resultNum + ", timeIntervalVec=" + this.timeIntervalVec + ", resultVec=" + this.resultVec + '}';
    }
}
