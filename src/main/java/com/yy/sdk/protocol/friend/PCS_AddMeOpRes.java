/*
 * Reply to an add-me operation, carrying invitor, myUid, appId and seqId as ints, then the
 * invitor's name as raw bytes and an outcome code from ENUM_ADD_BUDDY_SERVER_OP. Its field order
 * starts with invitor, which differs from PCS_AddMeOp, so each class decodes only its own layout.
 * seqId is the sequence read and written by seq and setSeq.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.appserver.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AddMeOpRes implements ProtoMessage {
    public static final int mUri = 513565;
    public int appId;
    public int invitor;
    public byte[] invitorName;
    public int myUid;
    public ENUM_ADD_BUDDY_SERVER_OP op;
    public int seqId;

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
        return (16 + IProtoHelper.calcMarshallSize(this.invitorName)) + 1;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.invitor);
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.invitorName);
        // op needs a value before marshalling, since its byte value is written directly.
        out.put(this.op.byteValue());
        return out;
    }

    /**
     * Any InvalidProtocolData from inside the block passes through unchanged; only buffer
     * underflow is wrapped.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.invitor = in.getInt();
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.invitorName = IProtoHelper.unMarshallByteArray(in);
            this.op = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (InvalidProtocolData e) {
            throw e;
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_AddMeOpRes");
        sb.append(" invitor=").append(this.invitor);
        sb.append(", myUid=").append(this.myUid);
        sb.append(", appId=").append(this.appId);
        sb.append(", seqId=").append(this.seqId);
        // The name is shown as its list of byte values, not as decoded text; for example, bytes 65
        // and 66 print as [65, 66].
        sb.append(", invitorName=").append(Arrays.toString(this.invitorName));
        sb.append(", op=").append(this.op);
        return sb.toString();
    }
}
