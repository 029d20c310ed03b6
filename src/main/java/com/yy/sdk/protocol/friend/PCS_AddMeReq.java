/*
 * Invitation from invitor that carries the invitor's name and a left message as raw byte arrays
 * after appId and invitor. It has no sequence number: seq always reports 0 and setSeq discards its
 * argument.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_AddMeReq implements ProtoMessage {
    public static final int mUri = 512797;
    public int appId;
    public int invitor;
    public byte[] invitorName;
    public byte[] leftMsg;

    public int uri() {
        return mUri;
    }

    public int seq() {
        return 0;
    }

    public void setSeq(int newSeq) {
    }

    /**
     * 8 bytes for appId and invitor plus the encoded lengths of the two byte arrays.
     */
    public int size() {
        return (8 + IProtoHelper.calcMarshallSize(this.invitorName)) + IProtoHelper.calcMarshallSize(this.leftMsg);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.invitor);
        IProtoHelper.marshall(out, this.invitorName);
        IProtoHelper.marshall(out, this.leftMsg);
        return out;
    }

    /**
     * Fields come back in marshall's order, and both byte arrays are read with
     * IProtoHelper.unMarshallByteArray.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.appId = in.getInt();
        this.invitor = in.getInt();
        this.invitorName = IProtoHelper.unMarshallByteArray(in);
        this.leftMsg = IProtoHelper.unMarshallByteArray(in);
    }

    /**
     * Byte arrays are decoded with the platform default charset for display, and a null array
     * prints as "null".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_AddMeReq");
        sb.append(" appId=").append(this.appId);
        sb.append(", invitor=").append(this.invitor);
        sb.append(", invitorName=").append(this.invitorName == null ? "null" : new String(this.invitorName));
        sb.append(", leftMsg=").append(this.leftMsg != null ? new String(this.leftMsg) : "null");
        return sb.toString();
    }
}
