/*
 * Request with a sequence id and a package type, encoded as two 4-byte ints in that order;
 * marshall, unmarshall and the fixed size all depend on this layout.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_DrararioGetUserPackageListReq implements ProtoMessage {
    public static int URI = 25988;
    public int packageType;
    public int seqId;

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
        // Two 4-byte ints; this must grow if marshall writes another field.
        return 8;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.packageType);
        return out;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            // Read order mirrors marshall: seqId first, then packageType.
            this.seqId = buf.getInt();
            this.packageType = buf.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PCS_DrararioGetUserPackageListReq{");
        builder.append("seqId=").append(this.seqId);
        builder.append(", packageType=").append(this.packageType);
        builder.append('}');
        return builder.toString();
    }
}
