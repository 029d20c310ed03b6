/*
 * Incoming slot-machine emoticon reply, decode only. It holds a 64-bit sequence id, a result code,
 * an information string, sender and receiver uids, a 64-bit room id and a result count, then two
 * integer lists filled by IProtoHelper, timing intervals first and results second. marshall and
 * size throw.
 */
package com.yy.sdk.protocol.emotion;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SendSlotMachineEmoticonAck implements ProtoMessage {
    public static final int uri = 1932;
    public long roomId;
    public long seqId;
    public int resCode;
    public int fromUid;
    public String information;
    /**
     * Read as its own int before the lists; nothing here checks it against the size of resultVec.
     */
    public int resultNum;
    /**
     * Both lists start empty and are filled in place by unmarshall.
     */
    public ArrayList<Integer> timeIntervalVec = new ArrayList<>();
    public int toUid;
    public ArrayList<Integer> resultVec = new ArrayList<>();

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getLong();
            this.resCode = in.getInt();
            this.information = IProtoHelper.unMarshallShortString(in);
            this.fromUid = in.getInt();
            this.toUid = in.getInt();
            // On the wire the room id comes after the two uids, not in the field declaration
            // order.
            this.roomId = in.getLong();
            this.resultNum = in.getInt();
            IProtoHelper.unMarshall(in, this.timeIntervalVec, Integer.class);
            // The lists must be read in this order, timing intervals before results, to match the
            // sender's layout.
            IProtoHelper.unMarshall(in, this.resultVec, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "PCS_SendSlotMachineEmoticonAck{seqId=" + this.seqId + ", resCode=" + this.resCode + ", information='" + this.information + '\'' + ", fromUid=" + this.fromUid + ", toUid=" + this.toUid + ", roomId=" + this.roomId + ", resultNum=" + this.resultNum + ", timeIntervalVec=" + this.timeIntervalVec + ", resultVec=" + this.resultVec + '}';
    }

    public int seq() {
        // Low 32 bits of the sequence id.
        return (int) this.seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return 1932;
    }
}
