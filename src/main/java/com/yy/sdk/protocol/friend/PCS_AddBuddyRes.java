/*
 * Result of an add-buddy operation, carrying the uids, the buddy's name as raw bytes and an
 * operation code from ENUM_ADD_BUDDY_OP. On the wire myUid comes first, then appId, seqId and
 * buddyUid, then the name and a trailing op byte. The seqId field is the sequence exposed by seq
 * and setSeq.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.appserver.ENUM_ADD_BUDDY_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AddBuddyRes implements ProtoMessage {
    public static final int mUri = 513309;
    public int appId;
    public byte[] buddyName;
    public int buddyUid;
    public int myUid;
    public ENUM_ADD_BUDDY_OP op;
    public int seqId;

    /**
     * The name bytes are decoded with the platform default charset only for display, and a null
     * name prints as "null".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_AddBuddyRes");
        sb.append(" myUid=").append(this.myUid);
        sb.append(", appId=").append(this.appId);
        sb.append(", seqId=").append(this.seqId);
        sb.append(", buddyUid=").append(this.buddyUid);
        sb.append(", buddyName=").append(this.buddyName == null ? "null" : new String(this.buddyName));
        sb.append(", op=").append(this.op);
        return sb.toString();
    }

    public int uri() {
        return mUri;
    }

    public void setSeq(int newSeq) {
        this.seqId = newSeq;
    }

    public int seq() {
        return this.seqId;
    }

    /**
     * 16 for the four ints, the name's encoded length, and 1 for the op byte.
     */
    public int size() {
        return (16 + IProtoHelper.calcMarshallSize(this.buddyName)) + 1;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.buddyUid);
        IProtoHelper.marshall(out, this.buddyName);
        // op must be set before marshalling, as its byte value is written directly.
        out.put(this.op.byteValue());
        return out;
    }

    /**
     * Any InvalidProtocolData raised inside the block is rethrown as it is, so only buffer
     * underflow gets wrapped into a new InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.buddyUid = in.getInt();
            this.buddyName = IProtoHelper.unMarshallByteArray(in);
            this.op = ENUM_ADD_BUDDY_OP.fromByte(in.get());
        } catch (InvalidProtocolData e) {
            throw e;
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
